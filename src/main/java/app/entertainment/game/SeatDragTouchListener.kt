/*
 * Lets a user drag the minimized panel vertically and turns a tap on it into a click. The Ref
 * holders keep the touch-down position, the starting translation and a moved flag across the
 * events of one gesture. Each move clamps the translation between the bottom of the first non-GONE
 * overlay and the top of the visible chat input bar or the bottom bar, keeping a 10 dp margin at
 * each end. If any limit is missing, both bounds become zero, which pins the panel to its laid-out
 * position.
 */
package app.entertainment.game

import com.solvifen.app.R
import android.view.MotionEvent
import android.view.View
import com.solvifen.app.core.ui.accessibility.AccessibleImageView
import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class SeatDragTouchListener(
    private val owner: EntertainmentRoomController,
    private val panel: AccessibleImageView,
    private val startY: Ref.FloatRef,
    private val startTranslationY: Ref.FloatRef,
    private val moved: Ref.BooleanRef,
    private val touchSlop: Float
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val owner = owner
        // Returning false outside minimized mode, or while the panel is hidden, leaves the event
        // to other handlers.
        if (owner.uiMode != EntertainmentUiMode.MINIMIZED || panel.visibility != View.VISIBLE) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // rawY is in screen coordinates, so moving the panel does not shift the reference
                // point mid-drag.
                startY.element = event.rawY
                startTranslationY.element = panel.translationY
                moved.element = false
                // This keeps an ancestor from intercepting the gesture while the panel is being
                // dragged.
                v.parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - startY.element
                // Once set, moved stays true until the next ACTION_DOWN, so returning near the
                // start still counts as a drag.
                if (!moved.element && abs(dy) > touchSlop) {
                    moved.element = true
                }
                val activity = owner.host.activity
                val overlayContainer = owner.host.bottomBarProvider() as View?

                // Compute clamp bounds
                val bounds: Pair<Float, Float>
                if (overlayContainer == null) {
                    bounds = Pair(0f, 0f)
                } else {
                    val firstVisibleOverlay = owner.overlayStates.firstOrNull { it.visibility != View.GONE }
                    if (firstVisibleOverlay == null) {
                        bounds = Pair(0f, 0f)
                    } else {
                        val topLimit = try { firstVisibleOverlay.bottom } catch (_: Exception) { 0 }
                        val chatInputBar = activity.findViewById<View?>(R.id.pr)
                        val bottomLimit = try {
                            // The chat bar serves as the lower limit only when it is visible and
                            // laid out with a positive top.
                            val chatB = if (chatInputBar?.visibility == View.VISIBLE && chatInputBar.top > 0) chatInputBar else null
                            (chatB ?: overlayContainer).top
                        } catch (_: Exception) { 0 }

                        if (topLimit <= 0 || bottomLimit <= 0) {
                            bounds = Pair(0f, 0f)
                        } else {
                            // With density 3, this gives a margin of 30 px.
                            val margin = (10f * activity.resources.displayMetrics.density).toInt()
                            val safeMargin = maxOf(0, margin)
                            val topSafe = topLimit + safeMargin
                            val bottomSafe = bottomLimit - panel.height - safeMargin
                            // Example: topLimit 200 and margin 30 give topSafe 230. bottomLimit
                            // 1500 and panel height 400 give bottomSafe 1070. With panel.top at
                            // 600, the bounds are (-370, 470).
                            if (bottomSafe <= topSafe) {
                                bounds = Pair(0f, 0f)
                            } else {
                                bounds = Pair(
                                    (topSafe - panel.top).toFloat(),
                                    (bottomSafe - panel.top).toFloat()
                                )
                            }
                        }
                    }
                }
                // The bounds are offsets from panel.top, matching translationY, which is relative
                // to the laid-out position.
                panel.translationY = (startTranslationY.element + dy).coerceIn(bounds.first, bounds.second)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.parent?.requestDisallowInterceptTouchEvent(false)
                // Only an ACTION_UP without movement past touch slop triggers a click. A drag or a
                // cancel just ends, and both are consumed.
                if (!moved.element && event.actionMasked == MotionEvent.ACTION_UP) {
                    v.performClick()
                    return true
                }
                return true
            }
            else -> return false
        }
    }
}
