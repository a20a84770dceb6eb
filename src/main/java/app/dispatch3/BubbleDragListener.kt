/*
 * Drives the bubble from touch. A press shrinks it, and movement past touchSlop turns the gesture
 * into a drag that follows the finger and shows a close target. Release then clicks, dismisses
 * into the target, or flings the bubble to a side dock. Per-gesture fields are reset on
 * ACTION_DOWN and read through MOVE and UP, and the VelocityTracker lives from DOWN until UP or
 * CANCEL. The dock side and relative height are written back to VoiceBubbleManager.
 */
package app.dispatch3

import android.graphics.PointF
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.core.refresh.BaseActivity
import app.util5.PathParser
import kotlin.math.hypot

/**
 * Touch handling for dragging, flinging, docking and dismissing the voice room bubble.
 * Holds its own per-gesture state.
 */
internal class BubbleDragListener(
    private val host: BaseActivity,
    private val bubble: BubbleView,
) : View.OnTouchListener {
    /**
     * Finger position at ACTION_DOWN in screen coordinates; drag offsets are measured from it.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    /**
     * Last clamped drag position; release projects the fling from here rather than from bubble.x,
     * which the spring may be holding elsewhere.
     */
    private var currentX = 0f
    private var currentY = 0f
    /**
     * Set once the slop is crossed; at release it decides between a click and a dock.
     */
    private var dragging = false
    private var velocityTracker: VelocityTracker? = null

    // Distance the finger must travel before a touch counts as a drag.
    private val touchSlop = VoiceBubbleManager.dpToPx(host, 8f)
    // A bubble center this close to the close target's center makes the target hot.
    private val closeRadius = VoiceBubbleManager.dpToPx(host, 80f)

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Without a parent there are no bounds to clamp to, so the touch is not consumed.
        val container = bubble.parent as? ViewGroup ?: return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // A tracker left over from an unfinished gesture is released before a new one starts.
            velocityTracker?.recycle()
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.let { tracker ->
            // Track in screen coordinates, since the bubble moves under the finger.
            val offsetX = event.rawX - event.x
            val offsetY = event.rawY - event.y
            // The event is shifted to raw coordinates for the tracker and then shifted back, so
            // the code below still sees view-local x and y.
            event.offsetLocation(offsetX, offsetY)
            tracker.addMovement(event)
            event.offsetLocation(-offsetX, -offsetY)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Cancelling the spring lets the finger take over from a settle still in progress.
                bubble.spring.cancel()
                downRawX = event.rawX
                downRawY = event.rawY
                startX = bubble.x
                startY = bubble.y
                currentX = startX
                currentY = startY
                dragging = false
                bubble.isPressed = true
                bubble.animate().scaleX(0.94f).scaleY(0.94f).setDuration(120).start()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (!dragging && hypot(dx.toDouble(), dy.toDouble()).toFloat() > touchSlop) {
                    dragging = true
                    container.requestDisallowInterceptTouchEvent(true)
                    bubble.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
                    PathParser.logDiagnostic(
                        "bubble",
                        "bubble_drag",
                        "room=${VoiceBubbleManager.roomId} screen=${host.javaClass.simpleName}")
                    host.findViewById<ViewGroup>(android.R.id.content)?.let { content ->
                        val target = VoiceBubbleManager.findCloseTarget(host) ?: CloseButtonView(host).apply {
                            tag = "voice_room_bubble_close_target"
                            outlineProvider = null
                            elevation = VoiceBubbleManager.dpToPx(host, 9f).toFloat()
                            val index = content.indexOfChild(bubble).let { if (it < 0) 0 else it }
                            content.addView(
                                this,
                                index,
                                FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT))
                        }
                        // Keeps the target clear of the bottom inset reported for content.
                        target.bottomObstructionPx = VoiceBubbleManager.computeInsets(content).bottomInset
                        target.animateProgress(1f, 220, null)
                    }
                }
                if (dragging) {
                    val targetX = startX + dx
                    val targetY = startY + dy
                    val target = VoiceBubbleManager.findCloseTarget(host) ?: return true
                    val radius = bubble.width / 2f
                    // Follow the finger, clamped to the container; the bubble only
                    // snaps to the close target's center while hovering it (below).
                    currentX = targetX.coerceIn(0f, (container.width - bubble.width).toFloat())
                    currentY = targetY.coerceIn(0f, (container.height - bubble.height).toFloat())
                    val faceCenterX = currentX + radius
                    val faceCenterY = currentY + radius
                    val hot = hypot(
                        (faceCenterX - target.targetCenterX).toDouble(),
                        (faceCenterY - target.targetCenterY).toDouble(),
                    ).toFloat() <= closeRadius
                    // Feedback fires only on a change, so once on entering the target and once on
                    // leaving it.
                    if (hot != target.hot) {
                        target.hot = hot
                        bubble.performHapticFeedback(
                            if (hot) HapticFeedbackConstants.VIRTUAL_KEY else HapticFeedbackConstants.CLOCK_TICK)
                        bubble.animate().scaleX(if (hot) 0.82f else 1f).scaleY(if (hot) 0.82f else 1f)
                            .setDuration(120).start()
                    }
                    if (hot) {
                        val snapX = target.targetCenterX - radius
                        val snapY = target.targetCenterY - radius
                        val state = bubble.spring
                        // A running spring is retargeted instead of restarted, which keeps its
                        // motion; otherwise it starts from rest.
                        if (state.running) {
                            state.targetX = snapX
                            state.targetY = snapY
                        } else {
                            state.animateTo(snapX, snapY, 0f, 0f)
                        }
                    } else if (bubble.spring.running) {
                        val state = bubble.spring
                        state.targetX = currentX
                        state.targetY = currentY
                    } else {
                        bubble.x = currentX
                        bubble.y = currentY
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                bubble.isPressed = false
                val tracker = velocityTracker
                // Velocity is in pixels per second and must be read before the tracker is
                // recycled.
                tracker?.computeCurrentVelocity(1000)
                val velocityX = tracker?.xVelocity ?: 0f
                val velocityY = tracker?.yVelocity ?: 0f
                tracker?.recycle()
                velocityTracker = null
                // No drag means a tap: only ACTION_UP clicks, and a CANCEL just restores the
                // scale.
                if (!dragging) {
                    bubble.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        bubble.performClick()
                    }
                    return true
                }
                dragging = false
                val target = VoiceBubbleManager.findCloseTarget(host)
                // Dismissal needs a real ACTION_UP while hot; a CANCEL over the target falls
                // through to docking.
                if (target != null && target.hot && event.actionMasked == MotionEvent.ACTION_UP) {
                    VoiceBubbleManager.dismissToCloseTarget(host, bubble, target)
                    return true
                }
                bubble.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
                // Project the fling forward, then dock to the nearer side edge.
                var finalX = velocityX * 0.18f + currentX
                var finalY = velocityY * 0.18f + currentY
                val borders = VoiceBubbleManager.computeBounds(bubble, container)
                val cx = (borders.minX + borders.maxX) / 2f
                // Only the side is kept from the projection: left of the midpoint docks at minX,
                // anything else at maxX.
                finalX = if (finalX < cx) borders.minX else borders.maxX
                // An inverted vertical range pins the bubble to minY.
                if (borders.maxY >= borders.minY) {
                    finalY = finalY.coerceIn(borders.minY, borders.maxY)
                } else {
                    finalY = borders.minY
                }
                val end = PointF(finalX, finalY)
                VoiceBubbleManager.isDockedLeft = end.x < cx
                // Height is saved as a fraction of the range: minY 100, maxY 900 and y 500 give
                // 0.5, and a zero-height range gives 0.
                VoiceBubbleManager.savedYFraction = if (borders.maxY - borders.minY <= 0f) {
                    0f
                } else {
                    ((end.y - borders.minY) / (borders.maxY - borders.minY)).coerceIn(0f, 1f)
                }
                bubble.dockedLeft = VoiceBubbleManager.isDockedLeft
                // The release velocity seeds the spring, so the settle carries the fling on.
                bubble.spring.animateTo(end.x, end.y, velocityX, velocityY)
                if (target != null) {
                    target.hot = false
                    // The target is cooled and animated back to progress 0 over 160 ms with
                    // CloseTargetResetAction attached.
                    target.animateProgress(0f, 160, CloseTargetResetAction(target, 1))
                }
            }
        }
        return true
    }
}
