/*
 * Exposes the card table's bar buttons and minis panel as virtual accessibility nodes. Touches are
 * scaled back to layout coordinates for the view's hit test. Node ids double as bar button
 * indexes, with 3 standing for the minis panel. Clicks are replayed as taps on the same codes, and
 * a node is listed only while its touch frame exists.
 */
package app.cardgame.core

import com.solvifen.app.R
import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import app.layout.CardFrame

/**
 * Exposes the table view's bar buttons and minis panel to accessibility services.
 */
internal class CardButtonAccessHelper(private val view: CardTableView, private val activity: Activity) :
    ExploreByTouchHelper(view) {
    /**
     * These are the label resources indexed by virtual id, and their indices are the only ids
     * offered as visible.
     */
    private val buttonLabelIds = intArrayOf(R.string.cardgame_chat,
        R.string.cardgame_passt,
        R.string.cardgame_leave,
        R.string.cardgame_quit)

    /**
     * Hit testing works in unscaled layout units, so at scale 2 a touch at (200, 100) tests (100,
     * 50). "bar.N" maps to id N, and a miss returns ExploreByTouchHelper's invalid id.
     */
    override fun getVirtualViewAt(x: Float, y: Float): Int {
        val scale = view.scale
        val hit = view.hitTest(x / scale, y / scale)
        if (hit == "minis") return 3
        if (hit != null && hit.startsWith("bar.")) {
            return hit.removePrefix("bar.").toInt()
        }
        return Int.MIN_VALUE
    }

    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
        for (i in buttonLabelIds.indices) {
            if (frameForButton(i) != null) virtualViewIds.add(i)
        }
    }

    override fun onPerformActionForVirtualView(
        virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        // Only clicks are handled; any other action returns false, so it counts as not performed.
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) return false
        // Id 3 is the minis panel; the others are bar buttons
        val code = if (virtualViewId == 3) "minis" else "bar.$virtualViewId"
        view.performTap(code)
        return true
    }

    override fun onPopulateNodeForVirtualView(
        virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
        val frame = frameForButton(virtualViewId)
        node.contentDescription = activity.getString(buttonLabelIds[virtualViewId])
        node.className = "android.widget.Button"
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
        // A missing frame still needs bounds, so it gets a 1x1 rect at the origin. Otherwise the
        // frame's edges are scaled to view pixels and truncated.
        val bounds = if (frame == null) Rect(0,
            0,
            1,
            1) else {
            val scale = view.scale.toDouble()
            Rect((frame.left * scale).toInt(),
                (frame.top * scale).toInt(),
                (frame.right() * view.scale).toInt(),
                (frame.bottom() * view.scale).toInt())
        }
        node.setBoundsInParent(bounds)
    }

    /**
     * A null result means the control has no touch frame laid out.
     */
    private fun frameForButton(index: Int) =
        (if (index == 3) view.minisPanel.frames["minis.touch"] else view.buttonBar.getFrames()["button.$index.touch"]) as CardFrame?
}
