package app.table.render

import app.cardgame.CountdownTimer
import app.cardgame2.WindowPainter
import app.cards2.CardLabel
import app.cards2.TextStyles
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.dordemex.rates.CachedDrawView
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Build

/**
 * Draws the auto-start countdown ring around the primary button, with the
 * remaining seconds as its label.
 */
class TimerView(activity: Activity) :
        CachedDrawView(activity, null) {
    /** The button frame the ring wraps; null while no countdown is shown. */
    var arcBounds: CardFrame? = null

    /** The filled fraction of the ring, clamped to 0..1 when drawn. */
    var progress = 0f

    /** The running auto-start countdown, or null when none is running. */
    var timer: CountdownTimer? = null

    val painter = WindowPainter()

    /** Reused clip path for the rounded frame. */
    val path = Path()
    val rect = RectF()

    /** The seconds label drawn over the unfilled part. */
    var trackColor: CardLabel

    /** The seconds label drawn over the filled part. */
    var progressColor: CardLabel

    /** The seconds value the labels last showed; -1 forces a rebuild. */
    var displayedValue: Int

    init {
        trackColor = CardLabel(
            TextStyles2.uiExtraBold15Line21,
            4294433948L
        )
        progressColor = CardLabel(
            TextStyles2.uiExtraBold15Line21,
            4279964680L
        )
        displayedValue = -1
        visibility = INVISIBLE
    }

    override fun drawContent(canvas: Canvas) {
        val bounds = arcBounds ?: return
        val radius = bounds.height.toFloat() / 2

        // Border outside the button: clip the button's shape out, fill the
        // frame grown by 2, then tint the button itself.
        canvas.save()
        path.reset()
        rect.set(
            bounds.left.toFloat(), bounds.top.toFloat(),
            bounds.right().toFloat(), bounds.bottom().toFloat()
        )
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // clipOutPath exists from API 26; older versions clip with the DIFFERENCE region op, which
        // has the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(path)
        } else {
            canvas.clipPath(path, Region.Op.DIFFERENCE)
        }
        // Growing the frame by 2 and clipping out the button leaves a 2-wide border ring.
        val border = bounds.inset(-2.0)
        painter.fillRoundRect(canvas, border, 4288442928L, radius)
        // The restore is needed so the button tint below is not clipped away with the button
        // shape.
        canvas.restore()

        painter.fillRoundRect(canvas, bounds, 1205249367L, radius)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bounds = arcBounds ?: return
        val save = canvas.save()
        // Bounds are in dp units, so the canvas is scaled by density before drawing in onDraw.
        canvas.scale(density, density)
        val radius = bounds.height.toFloat() / 2
        // Progress is clamped so a stale value cannot draw beyond the frame.
        val d = progress.coerceIn(0f, 1f).toDouble()
        // The filled part grows from the right edge; it is clipped to the
        // rounded frame and carries the contrasting label.
        val ribbon = path
        // For example, progress 0.25 on a frame 200 wide fills the rightmost 50.
        val fill = bounds.width * d
        val track = trackColor
        // The track label is drawn over the whole frame; the progress label is then redrawn only
        // inside the filled clip, so the text changes colour where the fill passes.
        painter.drawCenteredText(canvas, track, bounds, null)
        // At zero fill the clipped pass is skipped entirely.
        if (fill > 0.0) {
            canvas.save()
            ribbon.reset()
            rect.set(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right().toFloat(), bounds.bottom().toFloat())
            ribbon.addRoundRect(rect, radius, radius, Path.Direction.CW)
            canvas.clipPath(ribbon)
            canvas.clipRect(
                (bounds.right() - fill).toFloat(), bounds.top.toFloat(),
                bounds.right().toFloat(), bounds.bottom().toFloat()
            )
            painter.drawGradientRoundRect(
                canvas,
                CardFrame(bounds.right() - fill, bounds.top, fill, bounds.height), TextStyles.gradientDownRose, 0f
            )
            painter.drawCenteredText(canvas, progressColor, bounds, null)
            canvas.restore()
        }
        canvas.restoreToCount(save)
    }
}
