/*
 * Draws a team header card that is 116 dp tall unless the parent's height spec says otherwise. It
 * shows a chamfered background from a width-scaled bitmap or a solid fallback colour, the red and
 * blue emblems, a centre badge and, under each emblem, a caption between two gradient ticks above
 * a row of pip bitmaps. onSizeChanged works out the geometry (shader matrix, child bounds, pip
 * layout, tick gradient) that onDraw then reuses. The view is marked not important for
 * accessibility.
 */
package app.ui.picker

import com.solvifen.app.R
import app.badge2.BadgeIcon
import app.badge2.GlowStyle
import app.badge2.EmblemIcon
import app.badge2.TypefaceCache
import app.shape.ShapeBuilder
import app.dispatch4.MultiTypeDispatcher
import app.util5.PathParser
import app.lanrerel.Team
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint
import android.view.View

/**
 * Header card with the two team emblems, a centre badge and, under each emblem,
 * a caption flanked by gradient ticks and a row of icons.
 */
class GradientSeekView(context: Context) : View(context) {

    /**
     * Converts every dp constant below into pixels.
     */
    val density = resources.displayMetrics.density

    /** Background bitmap; null if decoding fails, in which case a solid colour is drawn. */
    val backgroundBitmap: Bitmap? = try {
        // inSampleSize 2 decodes at half width and half height, a quarter of the pixels; the
        // shader built in onSizeChanged stretches the result back up to the view width.
        BitmapFactory.decodeResource(resources, R.drawable.bg_gift_card, BitmapFactory.Options().apply { inSampleSize = 2 })
    } catch (e: Throwable) {
        null
    }
    val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
        typeface = TypefaceCache.getTypeface(800, false)
        textSize = 9.5f * density
        color    = Color.WHITE
        // The shadow radius comes from density and is floored at 0.01 because a radius of 0
        // removes the shadow layer. At density 2 it is (2 - 0.5) / 0.57735 ≈ 2.6 px, drawn 1 dp
        // below the text in translucent black.
        setShadowLayer(((2f * density / 2f - 0.5f) / 0.57735f).coerceAtLeast(0.01f), 0f, 1f * density, 0x99000000.toInt())
    }
    // Thin separator ticks painted either side of the caption.
    val sepPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val pipPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    // Team emblems on the left and right, badge in the middle.
    val redHandle  = EmblemIcon(Team.RED)
    val blueHandle = EmblemIcon(Team.BLUE)
    val centerHandle = BadgeIcon(GlowStyle.NONE)

    private val clipPathComment = Unit
    val clipPath = Path()   // chamfered outline that clips the background
    val rectF    = RectF()  // view bounds, reused every frame
    // Prefixed with a right-to-left mark.
    val hintText     = "\u200F" + resources.getString(R.string.hidden_skybox_hint)

    /** One entry per team: [0] under the red emblem, [1] under the blue emblem. */
    val thumbs = listOf(
        PipSheet(this, Team.RED),
        PipSheet(this, Team.BLUE),
    )

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onDraw(canvas: Canvas) {
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        // Outline with the top-left and bottom-right corners cut off.
        val cut = 10f * density
        val shape = ShapeBuilder().point(0f, 0f, 0f, cut)
        shape.point(0f, cut, 0f, 0f)
        shape.point(1f, 0f, 0f, 0f)
        shape.point(1f, 0f, 1f, -cut)
        shape.point(1f, -cut, 1f, 0f)
        shape.point(0f, 0f, 1f, 0f)
        shape.build().fillPath(rectF, clipPath)
        canvas.save()
        canvas.clipPath(clipPath)
        // The shader is set in onSizeChanged only when the bitmap decoded, so a null shader falls
        // back to the flat colour.
        if (bgPaint.shader != null) {
            canvas.drawRect(rectF, bgPaint)
        } else {
            canvas.drawColor(0xFF1B1238.toInt())
        }
        // Restoring before the emblems are drawn keeps them outside the chamfer clip.
        canvas.restore()
        redHandle.draw(canvas)
        blueHandle.draw(canvas)
        centerHandle.draw(canvas)

        val fontMetrics = textPaint.fontMetrics
        // Centres the text's ascent-to-descent box in a 13 dp band whose top is 71 dp down;
        // subtracting the negative ascent moves from the top of the box to the baseline.
        val baseline = (13f * density - (fontMetrics.descent - fontMetrics.ascent)) / 2f + 71f * density - fontMetrics.ascent
        val halfText = textPaint.measureText(hintText) / 2f
        for (thumb in thumbs) {
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(hintText, thumb.centerX, baseline, textPaint)
            textPaint.textAlign = Paint.Align.LEFT

            val x = thumb.centerX
            val tickY = 77.5f * density
            val tickLength = density * 12f
            val tickGap = density * 5f
            val tickHalfHeight = density * 0.5f
            canvas.save()
            // The left tick spans 12 dp and ends 5 dp before the caption's left edge; it is 1 dp
            // thick and centred on tickY.
            canvas.translate(x - halfText - tickGap - tickLength, tickY)
            canvas.drawRect(0f, -tickHalfHeight, tickLength, tickHalfHeight, sepPaint)
            canvas.restore()
            canvas.save()
            // The right tick starts at its outer end and is mirrored, so on both sides the
            // gradient is transparent at the outer end and gold next to the caption.
            canvas.translate(x + halfText + tickGap + tickLength, tickY)
            canvas.scale(-1f, 1f)
            canvas.drawRect(0f, -tickHalfHeight, tickLength, tickHalfHeight, sepPaint)
            canvas.restore()

            val view = thumb.view
            // Pips start 87 dp down and sit 23 dp apart from pipStartX, with both offsets pulled
            // back by pipInset.
            val top = view.density * 87f - thumb.pipInset
            thumb.pips.forEachIndexed { index, bitmap ->
                canvas.drawBitmap(bitmap, index * 23f * view.density + thumb.pipStartX - thumb.pipInset, top, view.pipPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize((density * 116f).toInt(), heightMeasureSpec),
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        backgroundBitmap?.let { bmp ->
            val s = w.toFloat() / bmp.width
            // Scale the bitmap to the view width and shift it by 34% of the height difference.
            val ty = (h - bmp.height * s) * 0.34f
            bgPaint.shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                .also { it.setLocalMatrix(Matrix().apply { setScale(s, s); postTranslate(0f, ty) }) }
        }

        val inset = 56f * density
        val tickLength = density * 12f
        val childTop = tickLength.toInt()
        val childBottom = (childTop + inset).toInt()
        // Emblems are 56 dp squares placed 12 dp from the top: the red one runs from 56 to 112 dp,
        // and the blue one is mirrored from w - 112 to w - 56.
        redHandle.setBounds(inset.toInt(), childTop, (inset + inset).toInt(), childBottom)
        val rightEdge = w - inset
        blueHandle.setBounds((rightEdge - inset).toInt(), childTop, rightEdge.toInt(), childBottom)

        val centerWidth = density * 46f
        // The badge is 46 dp wide and 1.12 times that tall. It is centred across the width and on
        // the emblems' vertical middle (12 + 28 = 40 dp).
        val centerHeight = PathParser.roundFloatToIntChecked(centerWidth.toInt() * 1.12f)
        val halfInset = inset / 2f
        val centerY = childTop + halfInset
        val centerX = w / 2f
        val halfWidth = centerWidth / 2
        val halfHeight = centerHeight / 2f
        centerHandle.setBounds(
            (centerX - halfWidth).toInt(),
            (centerY - halfHeight).toInt(),
            (centerX + halfWidth).toInt(),
            (centerY + halfHeight).toInt(),
        )
        // Each caption group is centred under its emblem, at 84 dp and at w - 84 dp.
        thumbs[0].updateLayout(inset + halfInset)
        thumbs[1].updateLayout(rightEdge - halfInset)

        // Transparent → gold tick.
        sepPaint.shader = LinearGradient(
            0f, 0f, tickLength, 0f,
            0x00FFD27A, GOLD_GLOW, Shader.TileMode.CLAMP,
        )
    }

    companion object {
        /**
         * These are ARGB colours. Values above 0x7FFFFFFF are Long literals in Kotlin and need
         * toInt(), while 0x47FFFFFF already fits an Int.
         */
        val GOLD_GLOW = 0xE6FFD27A.toInt()
        @JvmField val BLUE_GLOW = 0x992F7BFF.toInt()
        val FAINT_WHITE = 0x47FFFFFF

        /** Three-stop fill gradients. */
        val gradientGold: MultiTypeDispatcher = app.util.AppHelpers.buildGradientStops(
            *arrayOf(
                0xFFFFE7A3.toInt() to 0.0f,
                0xFFD9A441.toInt() to 0.55f,
                0xFF8C5A12.toInt() to 1.0f,
            ),
        )
        /**
         * Like the gold set, the stops sit at 0, 0.55 and 1 and run from the lightest colour to
         * the darkest.
         */
        val gradientOrange: MultiTypeDispatcher = app.util.AppHelpers.buildGradientStops(
            *arrayOf(
                0xFFFF8A9A.toInt() to 0.0f,
                0xFFE0203F.toInt() to 0.55f,
                0xFF8E0C24.toInt() to 1.0f,
            ),
        )
        val gradientBlue: MultiTypeDispatcher = app.util.AppHelpers.buildGradientStops(
            *arrayOf(
                0xFF8FD0FF.toInt() to 0.0f,
                0xFF2F7BFF.toInt() to 0.55f,
                0xFF123E9E.toInt() to 1.0f,
            ),
        )
        @JvmField val PINK_RED       = 0x8CFF2D55.toInt()
    }
}
