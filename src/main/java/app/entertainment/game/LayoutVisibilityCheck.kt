/*
 * Reports whether the layout is sized and visible, waiting a bounded time for a layout pass when
 * it is not yet.
 */
package app.entertainment.game

import android.view.View
import android.widget.FrameLayout
import kotlinx.coroutines.withTimeoutOrNull

class LayoutVisibilityCheck(
    private val layout: FrameLayout,
) {

    suspend fun check(): Boolean {
        val layout = layout
        if (layout.width > 0 && layout.height > 0 && layout.visibility == View.VISIBLE) return true
        try {
            // Layout requests on the view and its parent trigger the pass the awaiter needs.
            layout.requestLayout()
        } catch (_: Throwable) {
        }
        try {
            (layout.parent as? View)?.requestLayout()
        } catch (_: Throwable) {
        }
        // Give the layout up to 2.5 s to be laid out.
        val laidOut = withTimeoutOrNull(2_500L) { LayoutAwaiter(layout, this).await() } != null
        // Values are re-read after the wait; a timeout returns false.
        val w = layout.width
        val h = layout.height
        return laidOut && w > 0 && h > 0 && layout.visibility == View.VISIBLE
    }
}
