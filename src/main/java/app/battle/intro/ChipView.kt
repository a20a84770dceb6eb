/*
 * Draws a fixed-height capsule chip for one gift entry. bind() turns a LanreRelGiftChip into the
 * prefix and count strings, the text colours and the icon load, then requests layout and a redraw.
 * onMeasure sizes the width from those strings, onSizeChanged rebuilds the capsule, ring and arrow
 * paths and the highlight shader for the new size, and onLayout centres the icon child on the
 * highlight circle. onDraw paints from the bound chip and its style, caching the glow bitmap per
 * style and size, and draws nothing until bind() has run once.
 */
package app.battle.intro

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.badge2.AvatarPalette
import app.badge2.ShadowBitmapCache
import app.badge2.DrawUtils
import app.badge2.GradientFactory
import app.badge2.IconDrawable
import app.badge2.ShadowLayer
import app.format.CountFormatter
import app.util.AppHelpers
import app.util3.AppUtils
import app.lanrerel.Team
import app.lanrerel.LanreRelGiftChip
import com.bumptech.glide.Glide
import kotlin.math.ceil

/**
 * Chip quà: capsule gradient có viền, tam giác nhỏ nhô lên ở mép trên, ảnh quà đặt trên chấm sáng,
 * kèm số lượng và số đếm. Kiểu màu theo đội, quà lớn dùng kiểu vàng.
 */
class ChipView(context: Context) : FrameLayout(context) {

    private val density = resources.displayMetrics.density

    /**
     * Set only by bind(); while it is null, onDraw returns before painting anything.
     */
    var chip: LanreRelGiftChip? = null
        private set
    private var prefix = ""
    private var countText = ""
    private var iconUrl: String? = null
    /**
     * Child view that FrameLayout draws after onDraw, so the icon sits on top of the highlight
     * circle.
     */
    private val iconView: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val glowPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var glowBitmap: Bitmap? = null
    private var glowPadding = 0
    /**
     * Holds the style label plus the width and height of the last glow bitmap; a mismatch in
     * onDraw rebuilds glowBitmap and glowPadding.
     */
    private var lastGlowKey = ""
    private var highlightShader: RadialGradient? = null
    private val prefixPaint: TextPaint = DrawUtils.createTextPaint(900, 11f * density, Color.WHITE)
    private val countPaint: TextPaint = DrawUtils.createTextPaint(800, 8.5f * density, 0xE6FFFFFF.toInt())

    private val clipPath = Path()
    private val ringPath = Path()
    private val arrowPath = Path()
    private val bounds = RectF()

    init {
        // ViewGroups skip onDraw by default; without this line the capsule, glow and text would
        // not be painted.
        setWillNotDraw(false)
        clipChildren = false
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        addView(iconView, LayoutParams((15f * density).toInt(), (15f * density).toInt()))
    }

    fun bind(next: LanreRelGiftChip) {
        chip = next
        prefix = "+" + CountFormatter.format(next.amount)
        // A quantity of 0 or below still shows as ×1.
        countText = "×" + next.quantity.coerceAtLeast(1)
        // Quà lớn: chữ nâu tối, không bóng; còn lại chữ trắng có bóng đổ.
        prefixPaint.color = if (next.isBig) 0xFF3A2200.toInt() else Color.WHITE
        countPaint.color = if (next.isBig) 0xE63A2200.toInt() else 0xE6FFFFFF.toInt()
        if (next.isBig) {
            prefixPaint.clearShadowLayer()
        } else {
            val dy = density * 1f
            // Shadow radius from the offset: at density 2, dy = 2 and blur = (1 - 0.5) / 0.57735 ≈
            // 0.87. At density 1 the result is 0 and is raised to 0.01, because a zero radius
            // removes the shadow layer.
            val blur = (dy / 2f - 0.5f) / 0.57735f
            prefixPaint.setShadowLayer(if (blur < 0.01f) 0.01f else blur, 0f, dy, 0x4D000000)
        }

        // A blank or missing URL becomes null; otherwise the normalized URL is used, or the raw
        // one when normalizeMediaUrl gives null.
        val url = next.giftIconUrl?.takeIf { it.isNotBlank() }?.let { AppUtils.normalizeMediaUrl(it) ?: it }
        // Chỉ load khi URL đổi hoặc ảnh chưa có drawable.
        if (url != iconUrl || iconView.drawable == null) {
            iconUrl = url
            if (url == null) {
                // With no URL, the pending Glide request is cleared first so an earlier load does
                // not replace the placeholder; any exception from clear is swallowed.
                runCatching { Glide.with(iconView).clear(iconView) }
                iconView.setImageDrawable(IconDrawable(AvatarPalette.ROSE, Color.WHITE))
            } else {
                Glide.with(iconView).load(url).fitCenter()
                    .fallback(IconDrawable(AvatarPalette.ROSE, Color.WHITE)).into(iconView)
            }
        }
        // The prefix and count widths feed onMeasure, so a new binding can change the chip's
        // width.
        requestLayout()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val width = w.toFloat(); val height = h.toFloat()
        bounds.set(0f, 0f, width, height)
        clipPath.reset(); clipPath.addRoundRect(bounds, height / 2f, height / 2f, Path.Direction.CW)
        // Viền = capsule trừ capsule dịch xuống 1dp → vành mảnh ở mép trên.
        val inner = Path().apply { addRoundRect(RectF(0f, density * 1f, width, height + 1f * density), height / 2f, height / 2f, Path.Direction.CW) }
        ringPath.reset(); ringPath.op(clipPath, inner, Path.Op.DIFFERENCE)
        // Mũi tên nhô lên trên mép capsule.
        val arrowX = 14f * density
        // Triangle from x = 14dp to 22dp with its apex at y = -4dp, above the view's top edge; it
        // shows only where the parent does not clip this view.
        arrowPath.reset(); arrowPath.moveTo(arrowX, 0f); arrowPath.lineTo(arrowX + 4f * density, -4f * density); arrowPath.lineTo(arrowX + 8f * density, 0f); arrowPath.close()
        // Shader chấm sáng trắng→hồng nhạt (bán kính chấm 10dp).
        val r = 20f * density / 2f
        // The gradient centre sits at x = 12dp, the highlight circle's centre, and 0.3r = 3dp
        // above the vertical middle. Its radius of 1.2r = 12dp is slightly larger than the 10dp
        // circle it fills.
        highlightShader = RadialGradient(2f * density + r, height / 2f - 0.3f * r, r * 1.2f, -1, -0x1c14, Shader.TileMode.CLAMP)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Bố cục: [2dp][20dp chấm sáng][4dp][prefix][4dp][count][8dp].
        val leftPad = 20f * density + 2f * density + 4f * density
        // Example at density 2 with a prefix 30px wide and a count 20px wide: 52 + 30 + 8 + 20 +
        // 16 = 126px.
        val textWidth = leftPad + prefixPaint.measureText(prefix) + 4f * density + countPaint.measureText(countText) + 8f * density
        val iconSize = (15f * density).toInt()
        iconView.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY))
        // Both measure specs are ignored: the width comes from the text and the height is always
        // 22dp.
        setMeasuredDimension(ceil(textWidth).toInt(), (22f * density).toInt())
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val iconSize = iconView.measuredWidth
        // Centres the icon at x = 12dp. At density 2 with a 30px icon, left = 24 - 15 = 9, and for
        // a 44px height, top = 22 - 15 = 7.
        val left = (10f * density + 2f * density - iconSize / 2f).toInt()
        val top = ((b - t) / 2f - iconSize / 2f).toInt()
        iconView.layout(left, top, left + iconSize, top + iconSize)
    }

    override fun onDraw(canvas: Canvas) {
        val chat = chip ?: return
        val width = width.toFloat(); val height = height.toFloat()
        // isBig takes priority over team, so a big gift is gold for either team; any team other
        // than BLUE gets the red style.
        val style = if (chat.isBig) STYLE_GOLD else if (chat.team == Team.BLUE) STYLE_BLUE else STYLE_RED
        // Bitmap bóng toả được cache theo kiểu và kích thước.
        var key = "${style.label}:${width.toInt()}:${height.toInt()}"
        var bitmap = glowBitmap
        val effect = listOf(ShadowLayer(0f, 0f, style.strokeWidth * density, style.height))
        if (bitmap == null || key != lastGlowKey) {
            glowPadding = ShadowBitmapCache.totalShadowPadding(effect)
            lastGlowKey = key
            bitmap = ShadowBitmapCache.createShadowBitmap("chip-glow:$key", width.toInt(), height.toInt(), glowPadding, effect) { c ->
                // Vẽ capsule trắng làm khuôn cho vùng toả.
                val paint = Paint(Paint.ANTI_ALIAS_FLAG); paint.color = Color.WHITE
                c.drawRoundRect(0f, 0f, width, height, height / 2f, height / 2f, paint)
            }
            glowBitmap = bitmap
        }
        // The bitmap carries glowPadding on each side, so drawing it at -glowPadding lines its
        // capsule up with the view and lets the glow spill past the bounds.
        canvas.drawBitmap(bitmap, -glowPadding.toFloat(), -glowPadding.toFloat(), glowPaint)

        // Mũi tên.
        fillPaint.shader = null; fillPaint.color = style.width
        canvas.drawPath(arrowPath, fillPaint)

        // Fill gradient.
        fillPaint.color = 0xFF000000.toInt()
        fillPaint.shader = GradientFactory.linearGradient(90f, bounds, style.gradient)
        canvas.drawPath(clipPath, fillPaint)
        // fillPaint is shared by every layer in this method, so its shader is cleared after each
        // use.
        fillPaint.shader = null

        // Viền.
        fillPaint.color = style.textColor
        canvas.drawPath(ringPath, fillPaint)

        // Chấm sáng.
        val highlightSize = 20f * density; val highlightX = 2f * density
        val centerX = highlightX + highlightSize / 2f; val centerY = height / 2f
        fillPaint.color = 0xFF000000.toInt()
        fillPaint.shader = highlightShader
        canvas.drawCircle(centerX, centerY, highlightSize / 2f, fillPaint)
        fillPaint.shader = null; fillPaint.style = Paint.Style.STROKE; fillPaint.strokeWidth = 1.5f * density; fillPaint.color = 0xB3FFFFFF.toInt()
        // The stroke radius grows by half of the 1.5dp stroke width, so the ring's inner edge
        // touches the filled circle.
        canvas.drawCircle(centerX, centerY, highlightSize / 2f + 0.75f * density, fillPaint)
        // Restores FILL so the next frame's arrow and capsule are filled, not stroked.
        fillPaint.style = Paint.Style.FILL

        // Prefix + đếm quà.
        val textX = highlightSize + highlightX + 4f * density
        DrawUtils.drawTextLeft(canvas, prefix, textX, DrawUtils.centeredBaseline(prefixPaint, centerY), prefixPaint)
        // The count's x repeats onMeasure's layout, 26dp + prefix width + 4dp, so the drawn text
        // and the measured width stay in step.
        DrawUtils.drawTextLeft(canvas, countText, prefixPaint.measureText(prefix) + 4f * density + textX, DrawUtils.centeredBaseline(countPaint, centerY), countPaint)
    }

    companion object {
        val STYLE_RED = BadgeStyle("r", AppHelpers.buildEvenStops(0xFFFF2D55.toInt(), 0xFFFF7A3D.toInt()), 0xFFFF2D55.toInt(), 0xBFFF3C50.toInt(), 12f, 0x73FFFFFF)
        val STYLE_BLUE = BadgeStyle("b", AppHelpers.buildEvenStops(0xFF2F7BFF.toInt(), 0xFF55D2FF.toInt()), 0xFF2F7BFF.toInt(), 0xBF3C8CFF.toInt(), 12f, 0x73FFFFFF)
        val STYLE_GOLD = BadgeStyle("g", AppHelpers.buildGradientStops(
            Pair(0xFFB8730A.toInt(), 0.0f), Pair(0xFFFFD36B.toInt(), 0.45f),
            Pair(0xFFFFF4C2.toInt(), 0.55f), Pair(0xFFE0A21A.toInt(), 1.0f),
        ), 0xFFE0A21A.toInt(), 0xE6FFC850.toInt(), 16f, 0x99FFFFFF.toInt())
    }
}
