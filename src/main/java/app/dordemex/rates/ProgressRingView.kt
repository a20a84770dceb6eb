package app.dordemex.rates

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

import kotlin.math.abs

internal class ProgressRingView(activity: Activity) : View(activity) {
    /** Geometry in dp: the ring centre and radius. */
    var centerX = 0f
    var centerY = 0f
    var radius = 0f

    /** Whether the turn has run late; the arc then takes the alert colour
     *  and an opacity from [ringAlpha]. */
    var late = false
        private set
    val density = getResources().displayMetrics.density

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setStyle(Paint.Style.STROKE)
        setStrokeCap(Paint.Cap.BUTT)
    }

    private val arcBounds = RectF()

    init {
        setOutlineProvider(null)
    }

    /** The arc fraction 0..1, or negative to hide the ring. */
    var progress = -1f
        private set

    /** Opacity input for the late arc. */
    private var ringAlpha = 1f

    /** Skips the redraw when only the progress moved, by less than half a
     *  pixel of arc. */
    fun setProgress(value: Float, alphaValue: Float, isLate: Boolean) {
        // An exact repeat of every input is dropped.
        if (isLate == late && alphaValue == ringAlpha && value == progress) return

        // The tolerance applies only when both the old and new progress are visible and nothing
        // else changed; showing, hiding or a colour change always redraws.
        if (isLate == late && alphaValue == ringAlpha && progress >= 0f && value >= 0f) {
            val sweep = radius - 2f

            // Half a pixel as a fraction of the arc's length. With radius 24 dp and density 2: 22
            // × 2π × 2 ≈ 276 px, so epsilon ≈ 0.0018. The ring centre sits 2 dp in, matching the 4
            // dp stroke.
            val epsilon = if (sweep > 0f) { 0.5f / (sweep * 6.2831855f * density) } else { 0f }

            if (abs(value - progress) < epsilon) return
        }

        progress = value
        late = isLate
        ringAlpha = alphaValue

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Negative progress or no radius draws nothing.
        if (progress < 0f || radius <= 0f) return

        canvas.save()

        // The geometry is in dp; draw it scaled to pixels.
        canvas.scale(density, density)

        val stroke = 4f

        val ringRadius = radius - stroke / 2f

        // The arc starts at 12 o'clock and sweeps clockwise with progress.
        arcBounds.set(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius)

        paint.setStrokeWidth(stroke)

        paint.setColor(0x24FF_FFFFL.toInt());

        canvas.drawCircle(centerX, centerY, ringRadius, paint)

        paint.setColor((if (late) 0xFFFF_5A4EL else 0xFFF7_DC9CL).toInt())

        // Set after setColor, which would otherwise overwrite the alpha.
        // [ringAlpha] (0..1) moves the opacity between 25 % and 75 % of 255.
        if (late) { paint.setAlpha(((0.25f + (0.75f - 0.25f) * ringAlpha) * 255).toInt()) }

        // The sweep is clamped, so values above 1 draw a full circle.
        canvas.drawArc(arcBounds, -90f, progress.coerceIn(0f, 1f) * 360f, false, paint)

        canvas.restore()
    }
}
