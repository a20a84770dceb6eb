/*
 * Loops until cancelled, waking every 3.2 seconds after a first 3.2-second wait. It starts one
 * animated fake drag of the slider pager when the app is in the foreground, not asked to stop, the
 * slider is visible, the user is not touching it and the pager is idle.
 */
package app.games.slider

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.refresh.postFrame
import devicestate.DevicePerformance
import kotlinx.coroutines.delay

class AutoScrollJob(
    private val owner: GamesSliderState,
    private val views: Views,
) {
    suspend fun run() {
        delay(3200L)
        while (true) {
            if (owner.deps.isInForeground() as Boolean && !(owner.deps.shouldStop() as Boolean) &&
                views.sliderContainer.visibility == View.VISIBLE &&
                !owner.userInteracting &&
                views.pager.scrollState == ViewPager2.SCROLL_STATE_IDLE
            ) {
                val itemCount = (owner.adapter?.itemCount ?: 0).coerceAtLeast(0)
                if (itemCount > 1) {
                    val now = System.currentTimeMillis()
                    val last = owner.lastAutoScroll
                    // A lastAutoScroll of zero or less lets a scroll start at once; otherwise 2.2
                    // seconds must pass, so a last scroll at 10,000 ms allows the next from 12,200
                    // ms.
                    if (last <= 0L || now - last >= 2_200L) {
                        val sv = owner.sliderViews
                        if (sv != null) {
                            val pager = sv.pager
                            // ViewPager2's first child is its internal RecyclerView; its width, or
                            // the pager's when that is still zero, is handed to the frame
                            // callback.
                            val recyclerView = pager.getChildAt(0) as? RecyclerView
                            if (recyclerView != null && (pager.isFakeDragging || pager.scrollState == ViewPager2.SCROLL_STATE_IDLE)) {
                                val count = (owner.adapter?.itemCount ?: 0).coerceAtLeast(0)
                                if (count > 1) {
                                    val width = if (recyclerView.width > 0) recyclerView.width else pager.width
                                    if (width > 0) {
                                        // The earlier callback is cancelled and cleared first so
                                        // it does not keep running alongside the new animation.
                                        owner.scrollCallback?.cancel()
                                        owner.scrollCallback = null
                                        // The scroll is animated as a fake drag; skip if it cannot begin.
                                        if (runCatching { pager.beginFakeDrag() }.getOrDefault(false)) {
                                            // The low-power flag goes both to the callback and to
                                            // postFrame.
                                            val lowSpec = DevicePerformance.isLowPowerMode(pager.context)
                                            val handle = SmoothScrollFrameCallback(owner, pager, width, lowSpec)
                                            postFrame(handle, lowSpec)
                                            owner.scrollCallback = handle
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            delay(3200L)
        }
    }
}
