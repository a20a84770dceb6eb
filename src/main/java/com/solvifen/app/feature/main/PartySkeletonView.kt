/*
 * Draws a loading placeholder: a rounded fill, three rounded blocks when asRoomCard is set, then a
 * tilted sheen whose offset comes from the uptime clock. The animation drives itself, since each
 * onDraw schedules the next frame while the view is shown, so no animator needs starting or
 * stopping. Reduced motion, meaning an animator duration scale of 0, skips the sheen and that
 * rescheduling. The sheen shader is built in onSizeChanged; until then it is null and only the
 * static shapes are drawn.
 */
package com.solvifen.app.feature.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

/** Loading placeholder: a rounded grey fill with a sweeping light sheen. With `asRoomCard` it
 *  lays out square and draws block placeholders in the places of a room card's contents. */
class PartySkeletonView(
    context: Context, attrs: AttributeSet?,
) : View(context, attrs) {

    /** Lay out as a square room card and draw the card-internal block placeholders. */
    var asRoomCard: Boolean = false
        set(value) { field = value; requestLayout(); invalidate() }

    /** Corner radius in dp. */
    var cornerRadiusDp: Float = 10f

    private val density = resources.displayMetrics.density
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF3EEF9.toInt() }
    private val placeholderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE7DEF2.toInt() }
    private val shimmerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shimmerShader: LinearGradient? = null
    private val shimmerMatrix = Matrix()
    private val rect = RectF()
    /**
     * A scale of exactly 0 counts as reduced motion; a failed read falls back to animating. The
     * value is re-read on every attach.
     */
    private var reduceMotion = try {
        Settings.Global.getFloat(
            context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f,
        ) == 0f
    } catch (error: Throwable) {
        false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        reduceMotion = try {
            Settings.Global.getFloat(
                context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f,
            ) == 0f
        } catch (error: Throwable) {
            false
        }
    }

    /**
     * For w = 200 the gradient axis ends at about (193.2, 51.8). The transparent ends lie at
     * positions 0.3 and 0.66, so the band covers roughly a third of that length.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Sheen band gradient tilted by 15 degrees.
        shimmerShader = LinearGradient(
            0f, 0f,
            (w * cos(Math.toRadians(15.0))).toFloat(), (w * sin(Math.toRadians(15.0))).toFloat(),
            intArrayOf(0x00FFFFFF, 0xD9FFFFFF.toInt(), 0x00FFFFFF),
            floatArrayOf(0.3f, 0.48f, 0.66f),
            Shader.TileMode.CLAMP,
        )
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val radius = cornerRadiusDp * density

        rect.set(0f, 0f, w, h)
        canvas.drawRoundRect(rect, radius, radius, basePaint)

        if (asRoomCard) {
            val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
            val pad = 6f * density
            fun block(left: Float, top: Float, bw: Float, bh: Float) {
                // RTL mirrors the leading offset. For w = 200, left = 12 and bw = 92, x becomes
                // 96.
                val x = if (isRtl) w - left - bw else left
                rect.set(x, top, x + bw, top + bh)
                val r = 6f * density
                canvas.drawRoundRect(rect, r, r, placeholderPaint)
            }
            block(pad, pad, 46f * density, 21f * density)                         // top-leading pill
            // The bottom line is 11dp tall, with its bottom edge 12dp above the view's bottom, and
            // spans 52% of the width.
            block(10f * density, h - 12f * density - 11f * density, w * 0.52f,
                11f * density)                                                    // bottom line
            block(w - pad - 40f * density, h - 7f * density - 22f * density,
                40f * density, 22f * density)                                     // bottom-trailing block
        }

        // With reduced motion nothing further is drawn or scheduled, so the view stays static.
        if (reduceMotion) return
        val shader = shimmerShader ?: return
        // Sheen band travels -w..w every 1200ms, mirrored in RTL.
        val period = 1200L
        val now = SystemClock.uptimeMillis()
        // Phase runs from -1 up to just under 1 each period. For example, now % 1200 = 300 gives
        // 0.25 * 2 - 1 = -0.5.
        val phase = ((now % period).toFloat() / period.toFloat()) * 2f - 1f
        // For w = 200 at phase -0.5, the band shifts by -100 in LTR and +100 in RTL.
        val dx = phase * w * if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -1f else 1f
        shimmerMatrix.setTranslate(dx, 0f)
        shader.setLocalMatrix(shimmerMatrix)
        shimmerPaint.shader = shader
        rect.set(0f, 0f, w, h)
        canvas.drawRoundRect(rect, radius, radius, shimmerPaint)
        // While the view is not shown, no next frame is requested and the sheen freezes until
        // something else invalidates it.
        if (isShown) postInvalidateOnAnimation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!asRoomCard) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // The height spec is ignored and the height always equals the width spec size, even when
        // that size is 0.
        val width = MeasureSpec.getSize(widthMeasureSpec)  // 1:1 frame
        setMeasuredDimension(width, width)
    }
}
