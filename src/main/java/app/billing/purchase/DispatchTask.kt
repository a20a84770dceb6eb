/*
 * A Runnable that runs one of three UI jobs picked by opcode: placing a bubble at a docked edge of
 * a view group, scrolling an inbox list to the top, or hiding the soft keyboard for a view. The
 * three constructors differ only in parameter order and fill the same four fields. What each field
 * holds depends on opcode.
 */
package app.billing.purchase

import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import app.callbacks2.SystemInboxActivity
import app.dispatch3.BubbleView
import app.dispatch3.VoiceBubbleManager

class DispatchTask : Runnable {

    /**
     * Opcode 2 places the bubble, 3 scrolls the list, and any other value hides the keyboard.
     */
    @JvmField
    val opcode: Int

    /**
     * For opcode 2 this is a ViewGroup, for 3 an ArrayList, and otherwise a View.
     */
    @JvmField
    val target: Any?

    @JvmField
    val startMicros: Any?

    @JvmField
    val args: Boolean

    constructor(view: View, startMicros: Any?, args: Boolean, opcode: Int) {
        this.opcode = opcode
        this.target = view
        this.startMicros = startMicros
        this.args = args
    }

    override fun run() {
        when (opcode) {
            2 -> {
                val viewGroup = target as ViewGroup
                // A group that has not been laid out has zero size, so the bubble stays where it
                // is and nothing retries.
                if (viewGroup.width != 0 && viewGroup.height != 0) {
                    val bubble = startMicros as BubbleView
                    val area = VoiceBubbleManager.computeBounds(bubble, viewGroup)
                    val dockedLeft = VoiceBubbleManager.isDockedLeft
                    val fraction = VoiceBubbleManager.savedYFraction
                    // With top 100, bottom 500 and a saved fraction of 0.25, y is 0.25 × 400 + 100
                    // = 200. x is minX when docked left and maxX otherwise.
                    val x = if (dockedLeft) area.minX else area.maxX
                    val bottom = area.maxY
                    val top = area.minY
                    val range = bottom - top
                    // If the range is negative, it becomes 0 and y is pinned to top.
                    val clampedRange = if (range < 0.0f) 0.0f else range
                    val y = fraction.coerceIn(0.0f, 1.0f) * clampedRange + top
                    val point = PointF(x, y)
                    bubble.dockedLeft = VoiceBubbleManager.isDockedLeft
                    // args picks a spring animation toward the point or an immediate jump, which
                    // first cancels any running spring.
                    if (args) {
                        bubble.spring.animateTo(point.x, point.y, 0.0f, 0.0f)
                    } else {
                        bubble.spring.cancel()
                        bubble.x = point.x
                        bubble.y = point.y
                    }
                }
            }
            3 -> {
                // The list is scrolled only when args is set and the list is not empty.
                if (args && (target as ArrayList<*>).isNotEmpty()) {
                    val inbox = startMicros as SystemInboxActivity
                    inbox.recycler.scrollToPosition(0)
                }
            }
            else -> {
                val currentView = target as View
                // A detached view has no window to hide the keyboard from, so nothing happens.
                if (currentView.isAttachedToWindow) {
                    val payload = startMicros as Window?
                    var success = false

                    if (payload != null) {
                        success = runCatching {
                            // The controller picks its implementation by SDK level. Any throw
                            // counts as failure.
                            val impl = WindowInsetsControllerCompat(payload, currentView)
                            impl.hide(WindowInsetsCompat.Type.ime())
                        }.isSuccess
                    }

                    // Falls back to InputMethodManager without a window or when the controller call failed.
                    if (!success) {
                        runCatching {
                            val manager = currentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                            manager?.hideSoftInputFromWindow(currentView.windowToken, 0)
                        }
                    }

                    // When args is set, focus is also cleared, and any exception is ignored.
                    if (args) {
                        runCatching {
                            currentView.clearFocus()
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts any target, such as the list that opcode 3 casts to. The next constructor only swaps
     * the first two parameters.
     */
    constructor(target: Any?, args: Boolean, startMicros: Any?, opcode: Int) {
        this.opcode = opcode
        this.target = target
        this.args = args
        this.startMicros = startMicros
    }

    constructor(args: Boolean, target: Any?, startMicros: Any?, opcode: Int) {
        this.opcode = opcode
        this.args = args
        this.target = target
        this.startMicros = startMicros
    }
}
