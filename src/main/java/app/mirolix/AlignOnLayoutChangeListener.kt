/*
 * Moves an indicator view under a selected tab once layout has run. It first gives the indicator
 * the tab's width, then sets its x to the tab's position offset by the tab container. The first
 * placement jumps straight there, and every later one slides over 240 ms.
 */
package app.mirolix

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.solvifen.app.databinding.ItemHcRankHeaderBinding

class AlignOnLayoutChangeListener(
    private val anchorView: View,
    private val targetView: TextView,
    private val indicatorBinding: ItemHcRankHeaderBinding
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed at once so the alignment runs only for this one layout pass.
        view.removeOnLayoutChangeListener(this)
        if (anchorView.width != targetView.width) {
            anchorView.updateLayoutParams<ViewGroup.LayoutParams> {
                width = targetView.width
            }
        }
        // The tab's x is offset by the container's x, e.g. container at 16 and tab at 120 give
        // 136.
        val nextX = indicatorBinding.tabContainer.x + targetView.x
        // Animate only once the anchor has been placed and is visible; otherwise jump into place.
        if (anchorView.tag != null && anchorView.visibility == View.VISIBLE) {
            if (anchorView.x != nextX) {
                anchorView.animate()
                    .x(nextX)
                    .setDuration(240L)
                    .setInterpolator(AgencyRankAdapter.SLIDE_INTERPOLATOR)
                    .start()
            }
        } else {
            anchorView.x = nextX
            anchorView.visibility = View.VISIBLE
        }
        // A non-null tag marks the anchor as placed, which sends later calls down the animated
        // path.
        anchorView.tag = targetView.id
    }
}
