package runnables

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView

/** Posted view actions; kind 15 scrolls [scroll] so that [view], one of its descendants, comes into sight. */
class ViewRunnables(val view: View, val kind: Int, val scroll: View) : Runnable {
    override fun run() {
        val scrollView = scroll as NestedScrollView
        val rect = Rect()
        view.getDrawingRect(rect)
        scrollView.offsetDescendantRectToMyCoords(view, rect)
        scrollView.smoothScrollTo(0, rect.top)
    }
}
