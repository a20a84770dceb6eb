package app.ui.animation2

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.IndicatorBinding
import app.profile.ui.MultiActionLambda
import app.badge.ProfileHomeFragment
import app.valnoto.ValnoToRefresher
import app.voice.seat.SeatGridLayout
import app.tasks.PostAction
import app.voice.room2.ArenaStageController
import app.voice.room.DelayedScroll
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import com.solvifen.app.feature.voice.profilecard.VoiceProfileCardView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.carousel.CarouselLayoutManager

/**
 * One listener class serves several unrelated layout hosts; type selects the branch, and target
 * must be the class that branch casts to, or the cast throws ClassCastException on the first
 * layout pass.
 */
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
            0 -> {
                target as CardGameSession
                // Only a size change counts here; a pure move keeps the same width and height and
                // leaves the popup where it is.
                val bounds = right - left != oldRight - oldLeft ||
                    bottom - top != oldBottom - oldTop
                if (bounds && target.popup.isShowing) {
                    target.measurePopup()
                    // The popup is re-anchored to v after being measured, so its new width and
                    // height feed the offsets; -1 for width and height keeps the popup's current
                    // size.
                    target.popup.update(
                        v,
                        target.width - target.popup.width - target.offset,
                        -target.popup.height - target.offset,
                        -1,
                        -1,
                    )
                }
            }
            1 -> {
                target as ChatMessage
                val containerW = target.anchorView.let {
                    it.width - it.paddingLeft - it.paddingRight
                }
                val containerH = target.anchorView.let {
                    it.height - it.paddingBottom - it.paddingTop
                }
                val leftW = ChatMessage.measureWidth(target.leftView) -
                    (target.leftView?.let { it.paddingLeft + it.paddingRight } ?: 0)
                val leftH = (target.leftView?.let { left: View ->
                    left.height + left.layoutParams.let { lp ->
                        if (lp is ViewGroup.MarginLayoutParams) lp.topMargin + lp.bottomMargin else 0
                    }
                } ?: 0) - (target.leftView?.let { it.paddingTop + it.paddingBottom } ?: 0)
                val contentW = maxOf(
                    leftW,
                    ChatMessage.measureWidth(target.rightView) + ChatMessage.measureWidth(target.rightInner),
                )
                val bottomH = target.bottomView?.let { view ->
                    view.height + view.layoutParams.let { lp ->
                        if (lp is ViewGroup.MarginLayoutParams) lp.topMargin + lp.bottomMargin else 0
                    }
                } ?: 0
                // Collapse when the content is at least as wide as the padded container, or when
                // the container is no taller than the left view plus twice the bottom view's
                // height with margins.
                val collapsed = containerW <= contentW || containerH <= leftH + bottomH * 2
                // The task is posted only when the collapsed state flips, so repeated layouts with
                // the same result do not queue more work.
                if (target.collapsed != collapsed) {
                    target.collapsed = collapsed
                    v.post(ChatMessageTask(target, 1))
                }
                val widthChanged = oldRight - oldLeft != right - left
                // While expanded, a width change alone still posts a second task so the content
                // can be laid out again at the new width.
                if (!target.collapsed && widthChanged) {
                    v.post(ChatMessageTask(target, 2))
                }
            }
            2 -> {
                target as ValnoToRefresher
                target.refresh()
            }
            3 -> {
                target as UserIdBadgeView
                target.updateBounds()
            }
            4 -> {
                target as LantaRenBackgroundActivity
                val h = target.root.height
                // A zero height means the root has not been laid out yet, so nothing is copied.
                if (h > 0) {
                    // Layout params are reassigned only when the height differs, because
                    // reassigning them requests another layout and would call this listener again.
                    if (target.panelWall.layoutParams.height != h) {
                        target.panelWall.layoutParams = target.panelWall.layoutParams.apply {
                            height = h
                        }
                    }
                    target.panelWall.translationY = -target.panel.top.toFloat()
                }
            }
            5 -> {
                target as MusicPlaylistActivity
                val heightChanged = bottom - top != oldBottom - oldTop
                if (heightChanged) {
                    target.onHeightChanged()
                }
            }
            6 -> {
                target as ArenaStageController
                target.updateLayout()
            }
            7 -> {
                target as ProfileHomeFragment
                val binding = target.binding
                if (binding != null) {
                    target.updateTopTitle(binding.scrollView.scrollY)
                }
            }
            8 -> {
                target as VoiceProfileCardView
                // An expanded card collapses as soon as its height changes; a width-only change
                // leaves it expanded.
                if (target.expanded && bottom - top != oldBottom - oldTop) {
                    target.collapse()
                }
            }
            9 -> {
                target as ProfileRelationsActivity
                target.updateIndicator(0f, (target.binding.chipsLayout as ViewPager2).currentItem)
            }
            10 -> {
                target as BottomSheetBehavior<*>
                val height = bottom - top
                // The peek height is updated only for a real, nonzero height that differs from the
                // current one, and the change is posted rather than applied during the layout
                // pass.
                if (height > 0 && target.peekHeight != height) {
                    v.post(DelayedScroll(target, height, 4))
                }
            }
            11 -> {
                target as MultiActionLambda
                target()
            }
            12 -> {
                target as IndicatorBinding
                val sizeChanged = right - left != oldRight - oldLeft
                if (sizeChanged) {
                    val tabId = target.badgeView.tag as? Int
                    if (tabId != null) {
                        val tabView = target.anchorView.findViewById<View>(tabId)
                        if (tabView != null) {
                            // Any running animation is cancelled first so it cannot move the badge
                            // away from the position set below.
                            target.badgeView.animate().cancel()
                            target.badgeView.layoutParams = target.badgeView.layoutParams.apply {
                                width = tabView.width
                            }
                            // The tab's x is relative to the anchor, so the anchor's own x is
                            // added to place the badge in the badge's parent.
                            target.badgeView.x = tabView.x + target.anchorView.x
                        }
                    }
                }
            }
            13 -> {
                target as SeatGridLayout
                val width = right - left
                val height = bottom - top
                // Layouts with a zero width or height are ignored.
                if (width > 0 && height > 0) {
                    // A new width resets the stored height; with the same width only a taller layout counts.
                    if (width != target.columnCount) {
                        target.columnCount = width
                        target.rowCount = height
                    } else if (height > target.rowCount) {
                        target.rowCount = height
                    } else {
                        // The same width and no extra height means nothing new to apply, so
                        // viewHost is skipped.
                        return
                    }
                    target.viewHost()
                }
            }
            else -> {
                target as CarouselLayoutManager
                // Unlike the other branches, any change of position counts here, not just a change
                // of size.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    v.post(PostAction(target, 18))
                }
            }
        }
    }
}
