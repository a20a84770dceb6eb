package app.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import animation.Easing
import app.cardgame2.CanvasDrawer
import app.cards2.CardLabel
import app.cards2.CardTextStyle
import app.cards2.Gradients
import app.dordemex.rates.CachedDrawView
import app.layout.CardFrame
import app.ui.theme.ShadowTokens

/**
 * Base for a banner that is shown for a set time and then fades out on its own.
 * It starts fully transparent; [tick] drives the fade in and out.
 */
abstract class TimedBanner(context: Context) : CachedDrawView(context, null) {

    /** Scale applied to corner radii and text sizes. */
    var u = 1f
    var frames: Map<String, CardFrame> = emptyMap()
    val p = CanvasDrawer()
    val rect = RectF()
    /**
     * A negative start marks the banner as not showing; tick, showing and endsAtMs all test for
     * it.
     */
    private var startMs = -1f
    private var durationMs = 0f
    open val traceName = "kingdom_banner"
    /** Identifies one showing in trace output; reset on every [start]. */
    private var traceId = ""

    /**
     * Starts hidden so nothing shows before the first start and tick.
     */
    init { alpha = 0f }

    final override fun drawContent(canvas: Canvas) {
        // Nothing at all is drawn, including the subclass content, until a "band" frame is set.
        val band = frames["band"] ?: return
        p.drawLayers(canvas, band, u * 22f, ShadowTokens.midShadow, false)
        p.drawGradientRoundRect(canvas, band, Gradients.gradientDownBlueGreen, u * 22f)
        p.drawGradientRoundRect(canvas, band, Gradients.gradientRadialFade, u * 22f)
        p.strokeRoundRect(canvas, band, 0x59F7DC9CL, u * 22f, 1f)
        drawContent2(canvas)
    }

    /** Draws the banner's own content over the band. */
    protected abstract fun drawContent2(canvas: Canvas)

    /** Draws one line of text right-aligned to the frame's right edge, starting
     *  at [top], and returns the top of the next line. */
    protected fun drawStyledLine(
        canvas: Canvas, label: CardLabel, frame: CardFrame, top: Float,
        style: CardTextStyle,
    ): Float {
        val h = style.line * u
        label.drawText(canvas, frame.right.toFloat() - label.textWidth, top, label.textWidth, h)
        return top + h
    }

    /**
     * Requires a "band" frame when there is no "bounds" frame; getValue throws otherwise.
     */
    fun start(now: Float, ms: Float) {
        startMs = now
        durationMs = ms
        traceId = ""
        // Without a separate "bounds" frame the band itself is the banner's extent.
        val bounds = frames["bounds"] ?: frames.getValue("band")
        setBounds(
            bounds.left.toFloat(), bounds.top.toFloat(),
            bounds.right.toFloat(), bounds.bottom.toFloat(),
        )
        // Bounds and trace id change per showing, so the cached drawing is rebuilt.
        invalidateCache()
    }

    /** Updates the fade for [now]; returns false once the banner is not (or no longer) showing. */
    fun tick(now: Float): Boolean {
        if (startMs < 0f) return false
        val age = now - startMs
        // The fade eases in over the first 220 ms and out over the last 250 ms of the duration.
        alpha = Easing.trapezoid(age, durationMs, 220f, 250f)
        // Alpha is forced to zero at the end so the last frame never leaves the banner partly
        // visible.
        if (age >= durationMs) {
            startMs = -1f
            alpha = 0f
            return false
        }
        return true
    }

    fun applyTextScale(labels: List<CardLabel>) {
        labels.forEach { it.paint.textSize = it.style.size * u }
    }

    val showing: Boolean get() = startMs >= 0f
    val endsAtMs: Float get() = if (startMs >= 0f) startMs + durationMs else -1f
}
