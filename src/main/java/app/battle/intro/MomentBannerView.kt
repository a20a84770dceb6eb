/*
 * Draws a single moment banner whose layout depends on the runtime type of state. ChipState gives
 * an icon with stacked title and subtitle, FlipState gives a full-width bar with fading edge
 * lines, a centred title and icon, and a team glow outside the view, and any other non-null state
 * gives a compact pill. bind sets the texts and builds the icon and the slanted background, while
 * state is assigned separately. onMeasure and onDraw then both branch on that state. A null state
 * measures to zero and draws nothing, and before bind the null-safe calls skip the icon and the
 * background.
 */
package app.battle.intro

import app.util.AppHelpers
import app.shape.ShapeBuilder
import app.arena.ChipState
import app.arena.FlipState
import app.arena.MomentState
import app.badge2.AvatarPalette
import app.badge2.ShadowBitmapCache
import app.badge2.DrawUtils
import app.badge2.IconDrawable
import app.badge2.LayeredShapeDrawable
import app.badge2.ShadowLayer
import app.badge2.SolidFill
import app.badge2.TypefaceCache
import app.lanrerel.Team
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Region
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import kotlin.math.ceil
import kotlin.math.max

class MomentBannerView(context: Context) : View(context) {
    val density = resources.displayMetrics.density

    val titlePaint =
        DrawUtils.createTextPaint(800, 11f * density, -1)
    private val subtitlePaint =
        DrawUtils.createTextPaint(700, 9.5f * density, 0xffb9b3d6.toInt())
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The width the edge-line gradient was built for, so the shader is rebuilt only on a width
     * change.
     */
    private var lastWidth = 0

    // Glow around the flip badge, rendered once into a cached bitmap and blitted in
    // onDraw. glowOffset is the padding the shadow needs around the view bounds.
    private var glowBitmap: Bitmap? = null
    private var glowOffset = 0
    private val glowPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * The key the current glowBitmap was built for; a team or size change makes it differ and
     * forces a rebuild.
     */
    private var lastGlowKey: String? = null

    /**
     * A plain property with no setter logic; onMeasure and onDraw read it on their next pass.
     */
    var state: MomentState? = null
    private var icon: Drawable? = null
    private var background: LayeredShapeDrawable? = null

    var title = ""
    var subtitle: String? = null

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        accessibilityLiveRegion = ACCESSIBILITY_LIVE_REGION_POLITE
    }

    /**
     * Resets the title size, the title typeface and the subtitle colour on every call, so text
     * styling starts from the same values each time.
     */
    fun bind(
        palette: AvatarPalette,
        tierIndex: Int,
        title: String,
        subtitle: String?,
    ) {
        this.title = title
        this.subtitle = subtitle
        titlePaint.textSize = 11f * density
        titlePaint.typeface = TypefaceCache.getTypeface(800, false)
        subtitlePaint.color = 0xffb9b3d6.toInt()
        icon = IconDrawable(palette, tierIndex)
        // Slanted bar: the top-left and bottom-right corners are cut by 8dp.
        val cut = 8f * density
        val outline = ShapeBuilder().point(0f, cut, 0f, 0f)
        outline.point(1f, 0f, 0f, 0f)
        outline.point(1f, -cut, 1f, 0f)
        outline.point(0f, 0f, 1f, 0f)
        background =
            LayeredShapeDrawable(
                outline.build(),
                listOf(SolidFill(0xf00e0a1f.toInt())),
                density * 1f,
                0x80c79bff.toInt(),
            )
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn while no state is set.
        val state = state ?: return
        val w = width.toFloat()
        val h = height.toFloat()

        // The glow is painted before the background, and the clip confines it to the area outside
        // the view.
        if (state is FlipState) {
            // The glow is rebuilt whenever the team or size changes; its cache key carries team
            // and size so other views of the same kind can share it.
            val glowKey = "flip-glow:${state.team.name}:$width:$height"
            var glow = glowBitmap
            if (glow == null || glowKey != lastGlowKey) {
                // BLUE gets a blue glow, and every other team gets the red one.
                val glowColor = if (state.team == Team.BLUE) 0x992f7bff.toInt() else 0x99ff2d55.toInt()
                val shadows = listOf(ShadowLayer(0f, 0f, 24f * density, glowColor))
                // glowOffset is the padding the shadow layer adds on each side. Drawing the bitmap
                // at −glowOffset lines its inner rectangle up with the view bounds.
                glowOffset = ShadowBitmapCache.totalShadowPadding(shadows)
                val glowWidth = w.toInt()
                val glowHeight = h.toInt()
                glow =
                    ShadowBitmapCache.createShadowBitmap(
                        "flip-glow:${state.team.name}:$glowWidth:$glowHeight",
                        glowWidth,
                        glowHeight,
                        glowOffset,
                        shadows,
                    ) { glowCanvas ->
                        glowCanvas.drawRect(0f, 0f, w, h, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = glowColor })
                    }
                glowBitmap = glow
                lastGlowKey = glowKey
            }
            // Only the glow outside the view bounds is drawn.
            canvas.save()
            // Both branches exclude the view rectangle from the clip; clipOutRect exists only from
            // API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutRect(0f, 0f, w, h)
            } else {
                canvas.clipRect(0f, 0f, w, h, Region.Op.DIFFERENCE)
            }
            canvas.drawBitmap(glow, -glowOffset.toFloat(), -glowOffset.toFloat(), glowPaint)
            canvas.restore()
        }

        // The slanted background is drawn for every state, on top of the glow.
        background?.setBounds(0, 0, width, height)
        background?.draw(canvas)

        if (state is ChipState) {
            // Icon on the right, title and subtitle stacked to its left.
            val cy = h / 2f
            // The 34dp icon ends 16dp from the right edge, and the text's right edge is 10dp left
            // of the icon.
            val iconRight = w - 16 * density
            icon?.setBounds(
                (iconRight - 34 * density).toInt(),
                (cy - 17 * density).toInt(),
                iconRight.toInt(),
                (17 * density + cy).toInt(),
            )
            icon?.draw(canvas)

            val titleRight = iconRight - (10 * density + 34 * density)
            val titleHeight = 17f * density
            val subtitleHeight = 12f * density
            val gap = density * 2f
            // Centres the 31dp text block (17 + 2 + 12); for example, a 50dp height gives titleTop
            // = 25 − 15.5 = 9.5dp.
            val titleTop = cy - (gap + titleHeight + subtitleHeight) / 2f
            DrawUtils.drawTextRight(canvas, DrawUtils.withRtlMark(title), titleRight, DrawUtils.baselineInBox(titlePaint, titleTop, titleHeight), titlePaint)
            subtitle?.let {
                DrawUtils.drawTextRight(canvas, DrawUtils.withRtlMark(it), titleRight, DrawUtils.baselineInBox(subtitlePaint, titleTop + titleHeight + gap, subtitleHeight), subtitlePaint)
            }
        } else if (state is FlipState) {
            // Fading lines along the top and bottom edges.
            if (lastWidth != width) {
                lastWidth = width
                // The gradient runs from 10% to 90% of the width, transparent at both ends and
                // opaque white in the middle.
                gradientPaint.shader =
                    LinearGradient(
                        w * 0.1f,
                        0f,
                        w * 0.9f,
                        0f,
                        intArrayOf(0x00ffffff, 0xffffffff.toInt(), 0x00ffffff),
                        null,
                        Shader.TileMode.CLAMP,
                    )
            }
            val lineLeft = w * 0.1f
            val lineRight = 0.9f * w
            val lineHeight = density * 1f
            canvas.drawRect(lineLeft, 0f, lineRight, lineHeight, gradientPaint)
            canvas.drawRect(lineLeft, h - lineHeight, lineRight, h, gradientPaint)

            // Title and icon centred together.
            val text = "\u200f$title"
            val titleWidth = titlePaint.measureText(text)
            val iconSize = 22 * density
            val gap = 8 * density
            // Centres title, gap and icon together; for example, w = 300dp and titleWidth = 100dp
            // gives (300 − 130) / 2 = 85dp.
            val startX = (w - (gap + titleWidth + iconSize)) / 2f
            val cy = h / 2f
            val fontMetrics = titlePaint.fontMetrics
            // Centres the glyphs vertically using the midpoint of ascent and descent.
            val baseline = cy - (fontMetrics.ascent + fontMetrics.descent) / 2f
            // textAlign is set on the shared titlePaint and stays that way after this draw.
            titlePaint.textAlign = Paint.Align.LEFT
            canvas.drawText(text, startX, baseline, titlePaint)
            val iconLeft = startX + titleWidth + gap
            icon?.setBounds((iconLeft).toInt(), (cy - iconSize / 2).toInt(), (iconLeft + iconSize).toInt(), (cy + iconSize / 2).toInt())
            icon?.draw(canvas)
        } else {
            // Pill: icon on the right, then title, then subtitle further left.
            val cy = h / 2f
            val iconRight = w - 12 * density
            icon?.setBounds(
                (iconRight - 14 * density).toInt(),
                (cy - 7 * density).toInt(),
                iconRight.toInt(),
                (7 * density + cy).toInt(),
            )
            icon?.draw(canvas)

            val gap = 7 * density
            // The title ends 7dp left of the 14dp icon, which sits 12dp from the right edge.
            val titleRight = iconRight - (14 * density + gap)
            DrawUtils.drawTextRight(canvas, DrawUtils.withRtlMark(title), titleRight, DrawUtils.centeredBaseline(titlePaint, cy), titlePaint)
            subtitle?.let {
                // The subtitle ends one title width plus 7dp further left, so it reads after the
                // title in right-to-left order.
                val subtitleRight = titleRight - (titlePaint.measureText(DrawUtils.withRtlMark(title)) + gap)
                DrawUtils.drawTextRight(canvas, DrawUtils.withRtlMark(it), subtitleRight, DrawUtils.centeredBaseline(subtitlePaint, cy), subtitlePaint)
            }
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val titleWidth = titlePaint.measureText("\u200f$title")
        val subtitleWidth = subtitle?.let { subtitlePaint.measureText("\u200f$it") } ?: 0f
        // The measure spec is ignored except for the FlipState width. The chip adds 72dp around
        // its widest line: 16dp right margin, 34dp icon and 10dp gap, leaving 12dp on the left.
        // For example, a pill with an 80dp title and a 40dp subtitle measures 43 + 80 + 7 + 40 =
        // 170dp by 29dp.
        val size =
            when (state) {
                is ChipState -> Pair(max(titleWidth, subtitleWidth) + 72 * density, density * 50f)
                // Stretches to the full available width.
                is FlipState -> Pair(MeasureSpec.getSize(widthMeasureSpec).toFloat(), density * 38f)
                null -> Pair(0f, 0f)
                else -> Pair(43 * density + titleWidth + (if (subtitle != null) 7 * density + subtitleWidth else 0f), density * 29f)
            }
        // Rounds up so fractional text widths are never clipped.
        setMeasuredDimension(ceil(size.first).toInt(), ceil(size.second).toInt())
    }

    /**
     * Edge stops are spread evenly between two team colours, and the glow stops fade to
     * transparent at both ends, holding colour between 0.2 and 0.8.
     */
    companion object {
        @JvmField
        val redEdgeStops = AppHelpers.buildEvenStops(0xf55a0622.toInt(), 0xf5c3123b.toInt())

        @JvmField
        val blueEdgeStops = AppHelpers.buildEvenStops(0xf504103e.toInt(), 0xf51846c8.toInt())

        @JvmField
        val blueGlowStops =
            AppHelpers.buildGradientStops(
                0x001b4fd8 to 0f,
                0xf21b4fd8.toInt() to 0.2f,
                0xf22f7bff.toInt() to 0.8f,
                0x002f7bff to 1f,
            )

        @JvmField
        val redGlowStops =
            AppHelpers.buildGradientStops(
                0x00b8113a to 0f,
                0xf2b8113a.toInt() to 0.2f,
                0xf2ff2d55.toInt() to 0.8f,
                0x00ff2d55 to 1f,
            )
    }
}
