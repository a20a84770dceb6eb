/*
 * Decides, for each touch event, whether the touch counts as a click outside certain views. Mode 0
 * checks the press's screen position against one view's visible screen rectangle and fires the
 * action right away. Any other mode records on press, in a shared boolean holder, whether the
 * touch missed every chat input control, then acts on that record at release. Both paths call
 * performClick on the touched view, and the returned boolean tells Android whether the event was
 * consumed.
 */
package app.animation

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import app.chat.deps.ChatScreenRefs
import app.voice2.PanelAction
import kotlin.jvm.internal.Ref

/**
 * Touch listener whose [mode] selects the behaviour inside [onTouch]. In mode 0 a press
 * outside the [target] view performs a click and runs the [handler] action. Otherwise
 * [target] holds the chat input views and [handler] the shared pressed flag; a click is
 * performed on release only when the press began outside all of those views.
 */
class TouchTargetListener(
    private val target: Any,
    private val mode: Int,
    private val handler: Any,
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (mode) {
            MODE_OUTSIDE -> {
                // Only the first press is tested; every later event of the gesture is reported as
                // consumed with no further checks.
                if (event.actionMasked != MotionEvent.ACTION_DOWN) {
                    true
                } else {
                    // rawX and rawY are screen coordinates, so the target's bounds are taken in
                    // global visible space to match them.
                    val rect = Rect().also { (target as View).getGlobalVisibleRect(it) }
                    // For a target rect (0,100)-(200,300), a press at raw (50,400) is outside and
                    // fires the action, while (50,150) is inside, returns false and leaves the
                    // event unconsumed.
                    val out = !rect.contains(event.rawX.toInt(), event.rawY.toInt())
                    if (out) {
                        v.performClick()
                        (handler as PanelAction).invoke()
                    }
                    out
                }
            }
            else -> {
                val x = event.x
                val y = event.y
                // The caller shares this BooleanRef, so the decision made on ACTION_DOWN survives
                // until the later events of the same gesture.
                val state = handler as Ref.BooleanRef
                state.element = if (event.action == MotionEvent.ACTION_DOWN) {
                    val holder = target as ChatScreenRefs
                    // event.x and event.y are local to v, while left, right, top and bottom are
                    // positions within each view's parent; edges count as hits, and a view that is
                    // not VISIBLE never counts.
                    val touchInField =
                        holder.inputFieldContainer.get().visibility == View.VISIBLE &&
                            x >= holder.inputFieldContainer.get().left && x <= holder.inputFieldContainer.get().right &&
                            y >= holder.inputFieldContainer.get().top && y <= holder.inputFieldContainer.get().bottom
                    val touchEmoji =
                        holder.btnEmoji.get().visibility == View.VISIBLE &&
                            x >= holder.btnEmoji.get().left && x <= holder.btnEmoji.get().right &&
                            y >= holder.btnEmoji.get().top && y <= holder.btnEmoji.get().bottom
                    val touchMedia =
                        holder.btnMedia.get().visibility == View.VISIBLE &&
                            x >= holder.btnMedia.get().left && x <= holder.btnMedia.get().right &&
                            y >= holder.btnMedia.get().top && y <= holder.btnMedia.get().bottom
                    val touchVoice =
                        holder.holdToTalk.get().visibility == View.VISIBLE &&
                            x >= holder.holdToTalk.get().left && x <= holder.holdToTalk.get().right &&
                            y >= holder.holdToTalk.get().top && y <= holder.holdToTalk.get().bottom
                    val touchSend =
                        holder.btnSend.get().visibility == View.VISIBLE &&
                            x >= holder.btnSend.get().left && x <= holder.btnSend.get().right &&
                            y >= holder.btnSend.get().top && y <= holder.btnSend.get().bottom
                    val touchMic =
                        holder.btnMic.get().visibility == View.VISIBLE &&
                            x >= holder.btnMic.get().left && x <= holder.btnMic.get().right &&
                            y >= holder.btnMic.get().top && y <= holder.btnMic.get().bottom
                    // True only when none of the six visible controls contains the press point.
                    !(touchInField || touchEmoji || touchMedia || touchVoice || touchSend || touchMic)
                } else {
                    // Moves and cancels leave the flag unchanged; only a release after an outside
                    // press performs the click.
                    if (state.element && event.action == MotionEvent.ACTION_UP) v.performClick()
                    state.element
                }
                // Returning the flag consumes the whole gesture when it began outside the controls
                // and lets it pass through otherwise.
                state.element
            }
        }
    }

    private companion object {
        const val MODE_OUTSIDE = 0
    }
}
