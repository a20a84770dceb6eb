/*
 * Holds one of two actions chosen by kind at construction and runs it when invoked with a
 * kind-specific argument. Kind 1 layers a badge onto a Canvas: a rounded base, an inset body, a
 * clipped top highlight and a centred stroked frame. Kind 4 puts a true flag into a
 * SharedPreferences editor under a key the store derives from width and height. Any other kind
 * does nothing, and every call returns Unit.
 */
package app.badge2

import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.battle.intro.BadgeView
import app.delegate.DelegatingAdapter
import app.util.RoundBuilder
import chat.paidmessage.PaidMessageAckStore

/**
 * The actions of another version that shared RenderAction's kinds: drawing a BadgeView's badges (1, with its typed
 * constructor) and staging a paid message's acknowledgement (4, PaidMessageAckStore). The classes they name stand nowhere
 * and nothing builds these kinds. Kept out of the build, under its own name so the two never meet.
 */
class RenderAction2 : (Any?) -> Any? {
    /**
     * Selects the branch in invoke; the typed constructor always sets 1.
     */
    @JvmField
    val kind: Int
    /**
     * In kind 1 the canvas width in pixels; in kind 4 the first argument to ackKey.
     */
    @JvmField
    val width: Int
    @JvmField
    val height: Int
    /**
     * A BadgeView for kind 1 or a PaidMessageAckStore for kind 4; invoke casts it, so a mismatch
     * throws ClassCastException.
     */
    @JvmField
    val target: Any?

    constructor(width: Int, height: Int, badgeView: BadgeView) {
        kind = 1
        this.width = width
        this.height = height
        target = badgeView
    }

    /**
     * Arguments come in the order target, width, height, kind, unlike the field order.
     */
    constructor(target: Any?, width: Int, height: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.width = width
        this.height = height
    }

    override fun invoke(obj0: Any?): Any? {
        when (kind) {
            1 -> {
                val targetCanvas = obj0 as Canvas
                val size = target as BadgeView
                val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
                val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = GradientFactory.linearGradientAt(
                        bounds,
                        0f,
                        0f,
                        0f,
                        1f,
                        BadgeView.dotStops
                    )
                }
                targetCanvas.drawPath(
                    DelegatingAdapter.createPath(RoundBuilder.defaultShape(), bounds),
                    fillPaint
                )

                // With density 3 and a 300 x 200 canvas, the inset rect is (6, 6.72, 294, 193.28).
                val inset = size.density * 2.0f
                val verticalInset = size.density * 2.24f
                val insetRect = RectF(inset, verticalInset, width - inset, height - verticalInset)
                val path = DelegatingAdapter.createPath(RoundBuilder.defaultShape(), insetRect)
                fillPaint.shader = GradientFactory.linearGradientAt(
                    insetRect,
                    0f,
                    0f,
                    0f,
                    1f,
                    BadgeView.shadowStops
                )
                targetCanvas.drawPath(path, fillPaint)

                // Save and restore bracket both clips, so the frame stroke drawn later is not
                // clipped.
                targetCanvas.save()
                targetCanvas.clipPath(path)
                // Limits the highlight to the top 45% of the inset body: 83.95 px of 186.56 in the
                // example above.
                val highlightHeight = insetRect.height() * 0.45f
                targetCanvas.clipRect(
                    insetRect.left,
                    insetRect.top,
                    insetRect.right,
                    insetRect.top + highlightHeight
                )
                fillPaint.shader = GradientFactory.linearGradientAt(
                    insetRect,
                    0f,
                    0f,
                    0f,
                    1f,
                    BadgeView.haloStops
                )
                // Set after the shader, so this alpha scales the whole highlight gradient.
                fillPaint.alpha = 89
                targetCanvas.drawRect(insetRect, fillPaint)
                targetCanvas.restore()

                // A frame 62 density units wide and 1.12 times as tall, centred: 186 x 208.32 at
                // density 3.
                val frameWidth = size.density * 62.0f
                val frameHeight = frameWidth * 1.12f
                val frameRect = RectF(
                    (width - frameWidth) / 2.0f,
                    (height - frameHeight) / 2.0f,
                    (width + frameWidth) / 2.0f,
                    (height + frameHeight) / 2.0f
                )
                val framePath = DelegatingAdapter.createPath(RoundBuilder.defaultShape(), frameRect)
                val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
                strokePaint.style = Paint.Style.STROKE
                strokePaint.strokeWidth = size.density * 3.4f
                strokePaint.strokeJoin = Paint.Join.ROUND
                strokePaint.color = 536870911
                targetCanvas.drawPath(framePath, strokePaint)
            }

            4 -> {
                val target2 = obj0 as SharedPreferences.Editor
                val targetStore = target as PaidMessageAckStore
                val key = targetStore.ackKey(width, height)
                // Only stages the value; committing or applying the editor is left to the caller.
                target2.putBoolean(key, true)
            }

        }
        return Unit
    }
}
