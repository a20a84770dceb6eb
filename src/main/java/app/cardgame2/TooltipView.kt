package app.cardgame2

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import animation.Easing
import app.cards2.CardIcons
import app.cards2.CardLabel
import app.cards2.IconType
import app.cards2.ShadowDrawer
import app.cards2.ShadowPresets
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.layout.Seat
import app.layout.TableLayoutBuilder

/**
 * The toast overlay: a rounded pill with an optional icon and one line of text.  Its placement
 * comes from the shared layout, and it fades in and out against the clock level in
 * [displayLevel].  It is not clickable.
 */
class TooltipView(activity: Activity) : View(activity) {

    init {

        outlineProvider = null
        isClickable = false
    }

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var model: TableLayoutBuilder? = null

    // Built in setup, so onDraw allocates nothing.
    private var label: CardLabel? = null
    private var exclamation: CardLabel? = null
    private var toastFrame: CardFrame? = null

    /** Draws the toast's drop shadow. */
    private val shadow = ShadowDrawer()

    /** The icon, text and anchor of the toast currently showing. */
    private var icon = ToastIcon.NONE
    private var text = ""
    private var placement = ToastCategory.TOP

    /** The clock level at which the current toast was shown; negative when none is. */
    private var shownLevel = -1f

    /** The toast's full timed life, in ms; `null` for a manual toast. */
    private var duration: Float? = 2400f

    /** The clock level the toast is drawn at. */
    var displayLevel = 0f

    /** True once a toast is showing. */
    val showing: Boolean get() = shownLevel >= 0f && duration.let { it == null || displayLevel - shownLevel < it }

    /** Builds the text labels from the active layout. */
    fun setup(model: TableLayoutBuilder) {
        this.model = model
        val spec = TextStyles2.uiExtraBold12Point5Line17
        val em = model.metrics.unit.toFloat()
        val font = spec.size * em
        val line = spec.line * em
        // a heavier weight for the drawn "!" glyph
        label = CardLabel(spec.copy(size = font, line = line), 0xFFFFFFFF)
        exclamation = CardLabel(spec.copy(size = font, line = line).copy(weight = 900), 0xFFFFFFFF)
        // A toast already showing is relaid with the new metrics so its frame matches the new text
        // size.
        if (showing) layoutFrame()
        invalidate()
    }

    fun layoutFrame() {
        val model = model ?: return
        val label = label ?: return
        val metrics = model.metrics
        // wrap-content: measure to ~90% of the card width
        label.setText(text, (metrics.cardWidth * 0.9).toFloat())
        val unit = metrics.unit
        val textUnits = label.textWidth / unit
        // Unknown placement keys fall back to a fixed offset from the top.
        // The hand's cards start at the layout's bottomY; the trick's at its highest ring frame.
        val handTop = metrics.bottomY
        val trickTop = Seat.entries.minOf { metrics.ringBounds(it).top }
        val top = when (placement.key) {
            "above_hand" -> handTop - 44f * unit
            "trick" -> trickTop - 18f * unit
            "error" -> handTop - 82f * unit
            else -> 44f * unit
        }
        val iconSize = TableLayoutBuilder.iconSize(icon.key)
        val pad = 8f * unit
        // With no icon the span is zero, so the text starts right after the pad.
        val iconSpan = if (iconSize > 0.0) pad + iconSize else 0.0
        val textLeft = pad + iconSpan
        val textWidth = textUnits * unit
        // Width is the left pad, the icon span, the text and 14 units on the right; e.g. unit 1,
        // icon 22, text 100 gives 14 + 100 + 38 = 152.
        val width = 14f * unit + (textWidth + textLeft)
        val left = metrics.centerX - width / 2
        val height = 36f * unit
        val toast = CardFrame(left, top, width, height)
        val frames = mutableMapOf(
            "toast" to toast,
            "toast.text" to CardFrame(left + textLeft, top, textWidth, height)
        )
        if (iconSize > 0.0) {
            val half = iconSize / 2
            val cy = toast.centerY()
            frames["toast.icon"] = CardFrame(8f * unit + left + half - half, cy - half, iconSize, iconSize)
        }
        toastFrame = frames.getValue("toast")
    }

    /**
     * Shows a toast with the given icon and text for its duration.  `durationMs = null` is a
     * *manual* toast, which fades in and stays without an automatic timer.
     */
    fun showHint(
        text: String,
        icon: ToastIcon,
        where: ToastCategory,
        nowMs: Float,
        durationMs: Float? = 2400f
    ) {
        // Without a layout no frame can be built, so the toast is dropped rather than shown
        // unplaced.
        if (model == null) return
        duration = durationMs
        this.text = text
        contentDescription = text
        this.icon = icon
        placement = where
        // Timed toasts sit above manual ones.
        translationZ = if (durationMs == null) 70f else 76f
        layoutFrame()
        // Both levels start equal so the fade starts from zero on the next draw.
        shownLevel = nowMs
        displayLevel = nowMs
        invalidate()
    }

    /** The toast currently shown, as its text — null when none is. */
    val shownText: String? get() = if (showing) text else null

    /** Draws the toast glyph + text by direct canvas calls in its anchor's rectangle. */
    override fun onDraw(canvas: Canvas) {
        val frame = toastFrame ?: return
        val label = label ?: return
        val model = model ?: return
        val shownLevel = shownLevel
        // A negative shownLevel means no toast has been shown yet, so nothing is drawn even when a
        // frame exists.
        if (shownLevel < 0f) return
        val duration = duration
        // Manual toasts only fade in over 180 ms and then stay fully opaque; timed toasts ramp in
        // over 180 ms and out over 250 ms within their duration.
        val alpha = if (duration == null) {
            Easing.easeIn.transform(((displayLevel - shownLevel) / 180f).coerceIn(0f, 1f)) // manual toasts
        } else {
            Easing.trapezoid(displayLevel - shownLevel, duration, 180f, 250f)
        }
        // Past the end of a timed toast the alpha is zero, so the whole draw is skipped rather
        // than painting an invisible pill.
        if (alpha <= 0f) return

        val unit = model.metrics.unit.toFloat()

        // Frame coordinates are in dp, so the canvas is scaled to device pixels.
        canvas.save()
        canvas.scale(density, density)
        val radius = unit * 18f
        bounds.set(frame.left.toFloat(), frame.top.toFloat(), frame.right().toFloat(), frame.bottom().toFloat())
        // The toast's drop shadow fades with the toast.
        shadow.draw(canvas, shadowPaint, bounds, radius, ShadowPresets.shadowLow, alpha)
        // The toast pill: a translucent dark fill and a hairline border tinted by the icon.
        paint.color = 0xF006100D.toInt()
        // The fill colour carries its own alpha, so the fade scales it instead of replacing it.
        paint.alpha = (paint.alpha * alpha).toInt()
        canvas.drawRoundRect(bounds, radius, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.color = (when (icon) {
            ToastIcon.ERROR -> 0x80FF6B72
            ToastIcon.CHECK -> 0x993DDC97
            else -> 0x59F7DC9CL
        }).toInt()
        // Same scaling for the border colour's own alpha; assigning the raw fade value would make
        // the hairline fully opaque.
        paint.alpha = (paint.alpha * alpha).toInt()
        // Insetting by half the 1-unit stroke keeps the border inside the filled pill instead of
        // straddling its edge.
        bounds.inset(0.5f, 0.5f)
        canvas.drawRoundRect(bounds, radius - 0.5f, radius - 0.5f, paint)
        paint.style = Paint.Style.FILL

        // The glyph, drawn by canvas calls.
        val iconSize = TableLayoutBuilder.iconSize(icon.key).toFloat()
        var textX = frame.left.toFloat() + 8f * unit
        if (iconSize > 0f) {
            val cy = frame.centerY().toFloat()
            // One alpha byte shared by every icon colour, e.g. alpha 0.5 gives 127.
            val a = (255 * alpha).toInt()
            val ix = frame.left.toFloat() + 8f * unit
            when (icon) {
                ToastIcon.NONE -> {}
                ToastIcon.DOT -> {
                    paint.color = withAlpha(a, 0xFF3AD1B8)
                    canvas.drawCircle(ix + iconSize / 2, cy, iconSize / 2, paint)
                }
                ToastIcon.USERS -> {
                    CardIcons.drawIcon(
                        canvas,
                        IconType.USERS,
                        ix,
                        cy - iconSize / 2,
                        iconSize,
                        paint,
                        /* color= */ withAlpha(a, 0xFFFFFFFF)
                    )
                }
                ToastIcon.CHECK -> {
                    paint.color = withAlpha(a, 0xFF3DDC97)
                    canvas.drawCircle(ix + iconSize / 2, cy, iconSize / 2, paint)
                    // The check mark is 14/22 of the circle, centred in it; a 22-unit icon gets a
                    // 14-unit mark with 4 units of margin each side.
                    val check = iconSize * 14f / 22f
                    CardIcons.drawIcon(
                        canvas,
                        IconType.CHECK,
                        ix + (iconSize - check) / 2,
                        cy - check / 2,
                        check,
                        paint,
                        /* color= */ withAlpha(a, 0xFFFFFFFF)
                    )
                }
                ToastIcon.ERROR -> {
                    paint.color = withAlpha(a, 0xFFFF6B72)
                    canvas.drawCircle(ix + iconSize / 2, cy, iconSize / 2, paint)
                    exclamation?.let {
                        it.setText("!", iconSize)
                        it.paint.alpha = a
                        val lineCy = cy - it.style.line / 2
                        it.drawText(canvas, ix, lineCy, iconSize, it.style.line)
                    }
                }
                ToastIcon.CHAIR -> {
                    CardIcons.drawIcon(
                        canvas,
                        IconType.CHAIR,
                        ix,
                        cy - iconSize / 2,
                        iconSize,
                        paint,
                        /* color= */ withAlpha(a, 0xFFFFFFFF)
                    )
                }
            }
            // The text starts after the left pad, the icon and a second pad, matching the text
            // frame built in layoutFrame.
            textX += iconSize + 8f * unit
        }
        val textA = (255 * alpha).toInt()
        label.paint.alpha = textA
        // The label's line box is the whole frame height, so it is drawn from the frame's top.
        val lineCy = frame.top.toFloat() // the frame is one line tall
        label.drawText(canvas, textX, lineCy, label.textWidth, frame.height.toFloat())
        canvas.restore()
    }

    private companion object {
        /** Replaces the alpha byte of an ARGB colour. */
        inline fun withAlpha(alpha: Int, color: Long): Int =
            (alpha shl 24) or (color.toInt() and 0xFFFFFF)
    }
}
