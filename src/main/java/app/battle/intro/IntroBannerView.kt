/*
 * Draws a team intro banner made of a gradient background, the team emblem, a title with a
 * player-count subtitle, and a row of four hexagonal avatar slots. setItems stores the slot count
 * and subtitle, shows and loads the four avatar child views, and then asks for layout and a
 * redraw. onLayout places those children and onDraw paints beneath them, and both take their
 * geometry from avatarX and rowTop so the images sit inside the drawn hexagons. The red team lays
 * content out from the left and the blue team mirrors it against the right edge. The background
 * bitmap is kept in bannerCache until onSizeChanged clears it.
 */
package app.battle.intro

import com.solvifen.app.R
import app.util.AppHelpers
import app.shape.ShapeBuilder
import app.badge2.ShadowBitmapCache
import app.badge2.DrawUtils
import app.badge2.EmblemIcon
import app.badge2.GradientFactory
import app.layout4.ShapedImageView
import app.lanrerel.Team
import app.lanrerel.LanreRelSeatOccupant
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.widget.FrameLayout
import androidx.core.view.isVisible
import java.util.Locale
import kotlin.math.max

internal class IntroBannerView(
    context: Context,
    private val team: Team,
) : FrameLayout(context) {
    private val density = resources.displayMetrics.density

    /**
     * Number of slots taken from the last setItems list, at most 4, counting null entries as well.
     */
    private var occupantCount = 0
    private val redVariant = team == Team.RED

    /**
     * Always four children; setItems ignores any occupants beyond the fourth.
     */
    val avatars: List<ShapedImageView> = MutableList(4) { ShapedImageView(context) }

    private val icon = EmblemIcon(team)

    private val title = resources.getString(if (redVariant) R.string.red_team else R.string.blue_team)
    private var subtitle = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val path = Path()
    private val bounds = RectF()
    private val titlePaint =
        DrawUtils.createTextPaint(900, 21f * density, -1).apply {
            // 6dp blur converted to a shadow radius, 2dp down, 35% black.
            val shadowRadius = (6f * density / 2f - 0.5f) / 0.57735f
            val shadowDy = 2f * density
            setShadowLayer(if (shadowRadius < 0.01f) 0.01f else shadowRadius, 0f, shadowDy, 0x59000000)
        }
    private val subtitlePaint =
        DrawUtils.createTextPaint(800, 10.5f * density, 0xccffffff.toInt())
    private val clipPath = Path()
    private val avatarRect = RectF()
    private var bannerCache: Bitmap? = null

    // Empty avatar slots: translucent dark fill with a dashed white outline.
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x40000000 }
    private val strokePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1.2f * density
            color = 0x99ffffff.toInt()
            pathEffect = DashPathEffect(floatArrayOf(3f * density, 2.4f * density), 0f)
        }

    init {
        setWillNotDraw(false)
        // The avatar children are hidden from accessibility services.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        avatars.forEach {
            addView(it, LayoutParams((24 * density).toInt(), (27 * density).toInt()))
        }
    }

    /**
     * Vertically centres an 85dp info block; for example, a 120dp-tall view puts its top 17.5dp
     * down.
     */
    private val infoTop: Float get() = (height - density * 85f) / 2
    /**
     * The widest of the two text lines, each measured with the same right-to-left mark prefix that
     * is drawn, and never less than 127dp.
     */
    private val infoWidth: Float get() = max(max(titlePaint.measureText("\u200f$title"), subtitlePaint.measureText("\u200f$subtitle")), density * 127f)
    /**
     * The avatar row starts 54dp below the top of the info block.
     */
    private val rowTop get() = density * 54f + infoTop

    /**
     * playerCount counts non-null entries across the whole list, not just the first four. For
     * example, [a, null, b, c, d] gives occupantCount 4 and playerCount 4, and slot 1 stays
     * hidden.
     */
    fun setItems(occupants: List<LanreRelSeatOccupant?>) {
        val shown = occupants.take(4)
        occupantCount = shown.size
        val playerCount = occupants.count { it != null }
        subtitle =
            resources.getQuantityString(
                R.plurals.battle_team_players,
                playerCount,
                String.format(Locale.US, "%d", playerCount),
            )
        avatars.forEachIndexed { index, view ->
            val occupant = shown.getOrNull(index)
            // A null or missing occupant hides its view, and onDraw then paints an empty dashed
            // slot there.
            view.isVisible = occupant != null
            occupant?.let { view.loadImage(it.avatarUrl) }
        }
        // requestLayout re-runs onLayout for the changed children, and invalidate repaints the
        // text and slot hexagons.
        requestLayout()
        invalidate()
    }

    /**
     * Left edge of slot index, stepping 33dp per slot. For red, slot 2 is at 94 + 66 = 160dp. For
     * blue, the slots run leftwards from width − 122dp, so slot 0 is the rightmost.
     */
    fun avatarX(index: Int): Float {
        val step = 33 * density
        return if (redVariant) {
            index * step + density * 94f
        } else {
            width - 94f * density - 28 * density - index * step
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // The background only depends on the size, so it is rendered once and reused.
        var banner = bannerCache
        // The cache key carries the team and the size; bannerCache is null on the first draw and
        // after every resize.
        if (banner == null) {
            banner =
                ShadowBitmapCache.createShadowBitmap("intro-banner:${team.name}:$width:$height", width, height, 0, emptyList()) { bg ->
                    // Team gradient under a white highlight.
                    val area = RectF(0f, 0f, w, h)
                    // paint is shared with the occupied-slot drawing, so its shader is cleared
                    // once the background is done.
                    paint.shader = GradientFactory.linearGradient(90f, area, if (redVariant) redStops else blueStops)
                    bg.drawRect(area, paint)
                    paint.shader = GradientFactory.linearGradient(180f, area, highlightStops)
                    bg.drawRect(area, paint)
                    paint.shader = null
                }
            bannerCache = banner
        }
        canvas.drawBitmap(banner, 0f, 0f, null)

        // The 66dp emblem sits 16dp in from the left edge for red, or from the right edge for
        // blue, and is centred vertically.
        val iconSize = 66 * density
        var iconLeft = 16 * density
        if (!redVariant) {
            iconLeft = w - iconLeft - iconSize
        }
        icon.setBounds(iconLeft.toInt(), ((h - iconSize) / 2).toInt(), (iconLeft + iconSize).toInt(), ((h + iconSize) / 2).toInt())
        icon.draw(canvas)

        // For red, the x passed to drawTextRight is 94dp plus infoWidth, so the widest line begins
        // at 94dp. For blue, the x is 94dp in from the right edge.
        val textX = if (redVariant) 94f * density + infoWidth else w - 94f * density
        val top = infoTop
        DrawUtils.drawTextRight(canvas, DrawUtils.withRtlMark(title), textX, DrawUtils.baselineInBox(titlePaint, top, density * 28f), titlePaint)
        DrawUtils.drawTextRight(canvas, DrawUtils.withRtlMark(subtitle), textX, DrawUtils.baselineInBox(subtitlePaint, 34f * density + top, 14f * density), subtitlePaint)

        // All four slots are drawn on every pass, whatever occupantCount is.
        for (i in 0 until 4) {
            val x = avatarX(i)
            avatarRect.set(x, rowTop, 28 * density + x, 31 * density + rowTop)

            // A visible view implies a non-null occupant, because setItems hides views for null or
            // missing entries.
            if (i < occupantCount && avatars[i].isVisible) {
                // Occupied slot: hexagon filled with the gold gradient.
                val hexagon = ShapeBuilder().point(0.5f, 0f, 0f, 0f)
                hexagon.point(1f, 0f, 0.25f, 0f)
                hexagon.point(1f, 0f, 0.75f, 0f)
                hexagon.point(0.5f, 0f, 1f, 0f)
                hexagon.point(0f, 0f, 0.75f, 0f)
                hexagon.point(0f, 0f, 0.25f, 0f)
                // fillPath writes the hexagon into the reused clipPath, scaled to avatarRect.
                hexagon.build().fillPath(avatarRect, clipPath)
                // An opaque colour keeps the paint's alpha from dimming the gradient shader.
                paint.color = 0xff000000.toInt()
                paint.shader = GradientFactory.linearGradient(160f, avatarRect, goldStops)
                canvas.drawPath(clipPath, paint)
                paint.shader = null
                continue
            }

            // Empty slot: a smaller hexagon inset inside the 28x31 box.
            clipPath.reset()
            // These are pixels per design unit of the 28×31 box. At density 2, chamfer is 2, so
            // rightX = x + 53px and leftX = x + 3px.
            val chamfer = avatarRect.width() / 28f
            val scale = avatarRect.height() / 31f
            val midX = 14 * chamfer + x
            clipPath.moveTo(midX, scale * 1.5f + rowTop)
            val rightX = 26.5f * chamfer + x
            val upperY = 8.6f * scale
            val lowerY = 22.4f * scale
            clipPath.lineTo(rightX, rowTop + upperY)
            clipPath.lineTo(rightX, rowTop + lowerY)
            clipPath.lineTo(midX, scale * 29.5f + rowTop)
            val leftX = chamfer * 1.5f + x
            clipPath.lineTo(leftX, rowTop + lowerY)
            clipPath.lineTo(leftX, rowTop + upperY)
            clipPath.close()
            canvas.drawPath(clipPath, fillPaint)
            canvas.drawPath(clipPath, strokePaint)
        }
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
    ) {
        // Children are measured at 24×27dp; the 2dp inset centres them horizontally in the 28dp
        // slot and leaves 2dp below them in the 31dp height.
        avatars.forEachIndexed { i, view ->
            val inset = 2 * density
            val x = (avatarX(i) + inset).toInt()
            val y = (inset + rowTop).toInt()
            view.layout(x, y, view.measuredWidth + x, view.measuredHeight + y)
        }
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Dropping the cache forces onDraw to rebuild the background under a key with the new
        // size.
        bannerCache = null
    }

    /**
     * Gradient stop tables: the background uses red or blue by team, the highlight fades to fully
     * transparent by 0.45, and occupied slots use gold.
     */
    companion object {
        @JvmField
        val redStops =
            AppHelpers.buildGradientStops(0xff4a041c.toInt() to 0f, 0xffb8113a.toInt() to 0.5f, 0xffff2d55.toInt() to 1f)

        @JvmField
        val blueStops =
            AppHelpers.buildGradientStops(0xff04103e.toInt() to 0f, 0xff1846c8.toInt() to 0.5f, 0xff2f7bff.toInt() to 1f)

        @JvmField
        val highlightStops =
            AppHelpers.buildGradientStops(0x33ffffff to 0f, 0x00ffffff to 0.45f)

        @JvmField
        val goldStops =
            AppHelpers.buildGradientStops(0xfffff4c8.toInt() to 0f, 0xffe8b44a.toInt() to 0.5f, 0xff9c6a05.toInt() to 1f)
    }
}
