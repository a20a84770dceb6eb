/*
 * Routes a View's layout-change callback to one target object, picked by the type number fixed at
 * construction. Each branch casts target to the class it expects, so a mismatched pair throws on
 * the first layout pass. Some branches act on every pass, while others act only when bounds or
 * width changed. The bottom-sheet and carousel branches post their work to the view's queue rather
 * than acting inside the callback.
 */
package app.ui.animation2

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.profile.ui.MultiActionLambda
import com.solvifen.app.databinding.ItemHcRankHeaderBinding
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import app.badge.ProfileHomeFragment
import app.tasks.PostAction
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.carousel.CarouselLayoutManager

internal class OnLayoutChangeDispatcher(
    val target: Any,
    val type: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (type) {
            3 -> {
                target as UserIdBadgeView
                target.updateBounds()
            }
            7 -> {
                target as ProfileHomeFragment
                val binding = target.binding
                if (binding != null) {
                    // A null binding skips the update.
                    target.updateTopTitle(binding.scrollView.scrollY)
                }
            }
            9 -> {
                target as ProfileRelationsActivity
                target.updateIndicator(0f, (target.binding.chipsLayout as ViewPager2).currentItem)
            }
            10 -> {
                target as BottomSheetBehavior<*>
                val height = bottom - top
                // Posting defers the peek-height change until after this layout pass. Skipping
                // zero and unchanged heights avoids repeated layouts; for example, top 300 and
                // bottom 900 set the peek height to 600 once.
                if (height > 0 && target.peekHeight != height) {
                    v.post { target.peekHeight = height }
                }
            }
            11 -> {
                target as MultiActionLambda
                target()
            }
            12 -> {
                target as ItemHcRankHeaderBinding
                // Only a width change moves the indicator, and a pure height change is ignored.
                val sizeChanged = right - left != oldRight - oldLeft
                if (sizeChanged) {
                    // A tag that is not an Int, or an id with no matching view, leaves the
                    // indicator as is.
                    val tabId = target.tabIndicator.tag as? Int
                    if (tabId != null) {
                        val tabView = target.tabContainer.findViewById<View>(tabId)
                        if (tabView != null) {
                            // A running animation is cancelled so it cannot overwrite the x set
                            // below.
                            target.tabIndicator.animate().cancel()
                            target.tabIndicator.layoutParams = target.tabIndicator.layoutParams.apply {
                                width = tabView.width
                            }
                            // Adding the container's x turns the tab's position within the
                            // container into the indicator's frame.
                            target.tabIndicator.x = tabView.x + target.tabContainer.x
                        }
                    }
                }
            }
            else -> {
                // Any type number not listed above lands here.
                target as CarouselLayoutManager
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    v.post(PostAction(target, 18))
                }
            }
        }
    }
}
