/*
 * Lets a bubble view be dragged inside its parent and remembers where it was dropped. A press
 * records the raw touch point and the view position. A move past touchSlop turns the gesture into
 * a drag, and the view is clamped inside an edge margin. On release, a drag saves the position in
 * AvatarPlaceholder as fractions of the free range, which ViewTaskRunnable mode 0 reads to place
 * the view again. A release without a drag clicks the view and may dismiss it.
 */
package app.voice.ui

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.voice2.DismissAction
import app.voice2.LazyValueSupplier
import com.solvifen.app.feature.voice.music.bubble.LantaRenMusicBubbleView
import kotlin.math.abs

class BubbleDragTouchListener(
    private val touchSlop: Int,
    private val canDismiss: LazyValueSupplier,
    private val onDismiss: DismissAction,
) : View.OnTouchListener {

    private var isDragging = false
    private var startX = 0f
    private var startY = 0f
    private var startRawX = 0f
    private var startRawY = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Views without a ViewGroup parent are not handled, so the event is left to other
        // handlers.
        val parent = v.parent as? ViewGroup ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startRawX = event.rawX
                startRawY = event.rawY
                startX = v.x
                startY = v.y
                isDragging = false
                (v as? LantaRenMusicBubbleView)?.setPressedLook(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - startRawX
                val dy = event.rawY - startRawY
                // A drag starts only once either axis exceeds touchSlop; after that, moving back
                // inside the slop still drags.
                if (!isDragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    isDragging = true
                    (v as? LantaRenMusicBubbleView)?.setLifted(true)
                }
                if (isDragging) {
                    val inset = AvatarPlaceholder.edgeMarginPx(v.context)
                    // maxOf keeps the upper bound at least inset, so a view too big for the free
                    // space pins to the inset instead of coerceIn failing on an inverted range.
                    val maxX = maxOf(inset, parent.width - v.width - inset)
                    val maxY = maxOf(inset, parent.height - v.height - inset)
                    v.x = (startX + dx).coerceIn(inset, maxX)
                    v.y = (startY + dy).coerceIn(inset, maxY)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val wasDragging = isDragging
                isDragging = false
                (v as? LantaRenMusicBubbleView)?.let { bubble ->
                    if (wasDragging) bubble.setLifted(false) else bubble.setPressedLook(false)
                }
                if (wasDragging) {
                    val inset = AvatarPlaceholder.edgeMarginPx(v.context)
                    val maxX = maxOf(inset, parent.width - v.width - inset)
                    val maxY = maxOf(inset, parent.height - v.height - inset)
                    // The position is mapped to 0..1 of the free range, with a floor of 1 that
                    // avoids dividing by zero. For example, inset 16, maxX 216 and x 116 give
                    // 100/200 = 0.5.
                    val rangeX = maxOf(1f, maxX - inset)
                    val rangeY = maxOf(1f, maxY - inset)
                    val fractionX = (v.x - inset) / rangeX
                    val fractionY = (v.y - inset) / rangeY
                    AvatarPlaceholder.savedXFraction = fractionX.coerceIn(0f, 1f)
                    AvatarPlaceholder.savedYFraction = fractionY.coerceIn(0f, 1f)
                    AvatarPlaceholder.hasSavedPosition = true
                } else {
                    // Only a real release counts as a click, but a cancelled gesture that never
                    // became a drag still reaches the dismiss check.
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        v.performClick()
                    }
                    if (canDismiss.invoke() as Boolean) {
                        onDismiss.invoke()
                    }
                }
            }
            else -> return false
        }
        // Returning true for handled actions keeps the rest of the gesture coming to this
        // listener.
        return true
    }
}
