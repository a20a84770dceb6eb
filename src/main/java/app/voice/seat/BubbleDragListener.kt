/*
 * Moves the bubble view with the finger and stores where it was dropped. A press that never moves
 * past touchSlop is handed back as a normal click. A drop writes fractionX, fractionY and snapped
 * into PathParser, where SeatPositionListener reads them back on later layouts. Every drag
 * position is measured from the values captured on ACTION_DOWN, so DOWN must arrive before any
 * MOVE.
 */
package app.voice.seat

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import bubble.PathParser
import com.solvifen.app.feature.voice.seats.VoiceSeatRequestsBubbleView
import kotlin.math.abs

/**
 * 拖拽监听：接管气泡的定位以支持拖拽。
 *
 * - 单击 → 调用 performClick。
 * - 拖动超过 [touchSlop] → 气泡吸附手指，并记录新位置（fraction）。
 * - 拖动全程保持气泡在父容器内整体可见 —— 不能拖出屏幕。
 */
class BubbleDragListener(
    private val bubbleView: VoiceSeatRequestsBubbleView,
    private val touchSlop: Int
) : View.OnTouchListener {
    /**
     * Set only once movement passes touchSlop. On UP it decides between saving a drop and
     * performing a click.
     */
    private var dragging = false
    private var startRawX = 0f
    private var startRawY = 0f
    /**
     * The view's x/y on DOWN. Each MOVE places the view at this origin plus the total finger
     * offset, not a per-event step, so small errors do not add up.
     */
    private var startViewX = 0f
    private var startViewY = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Without a ViewGroup parent the drag bounds cannot be built, so the touch is left
        // unhandled.
        val parent = v.parent as? ViewGroup ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startRawX = event.rawX
                startRawY = event.rawY
                startViewX = v.x
                startViewY = v.y
                dragging = false
                bubbleView.setTouchState(true, false)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - startRawX
                val dy = event.rawY - startRawY
                // Either axis alone can start a drag. For example, with touchSlop 8, dx 5 and dy
                // 10, dy exceeds the slop.
                if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    dragging = true
                    bubbleView.setTouchState(false, true)
                }
                if (dragging) {
                    // The bounds are rebuilt from the current view and parent on every move before
                    // the new position is clamped.
                    val bubblePosition = BubblePosition(v, parent)
                    v.x = (startViewX + dx).coerceIn(bubblePosition.margin, bubblePosition.maxX)
                    v.y = (startViewY + dy).coerceIn(bubblePosition.margin, bubblePosition.maxY)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                bubbleView.setTouchState(false, false)
                if (dragging) {
                    dragging = false
                    val bubblePosition = BubblePosition(v, parent)
                    // The offset from the margin becomes a fraction of bubbleWidth, clamped to
                    // 0..1. For example, margin 16, bubbleWidth 400 and x 216 give 0.5.
                    PathParser.fractionX = ((v.x - bubblePosition.margin) / bubblePosition.bubbleWidth)
                        .coerceIn(0f, 1f)
                    PathParser.fractionY = ((v.y - bubblePosition.margin) / bubblePosition.bubbleHeight)
                        .coerceIn(0f, 1f)
                    PathParser.snapped = true
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    // 普通点击：交回系统的点击语义（performClick 会触发 setOnClickListener）
                    v.performClick()
                }
                return true
            }
        }
        // Other actions, such as extra pointers, are also consumed.
        return true
    }
}
