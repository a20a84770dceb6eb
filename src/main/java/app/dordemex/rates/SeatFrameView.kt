/*
 * Paints a table bar frame: a rounded outer band with a glow, and an inner band with a gradient,
 * tiled pattern, inner shadow and outline. All of this is rendered once into an offscreen bitmap,
 * and a countdown is drawn over it on every frame. The bitmap is rebuilt only while dirty is set
 * or no bitmap exists, so changes to the table geometry show only after dirty is raised, while
 * countdown changes need only a redraw. The bitmap is freed when the view leaves the window and
 * recreated on the next draw.
 */
package app.dordemex.rates

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import app.cards2.CardLabel
import app.cards2.ShadowPresets
import app.cards2.ShapeKit
import app.cards2.TextStyles
import app.cards2.TextStyles2
import app.layout.SeatLayout
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Рамка полосы стола: фон рисуется в кэш-битмап, таймер — поверх кэша.
 */
internal class SeatFrameView(activity: Activity) : View(activity) {

    init { outlineProvider = null }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the pixel memory at once; nulling the field makes the next onDraw build a new
        // bitmap.
        cachedBitmap?.recycle()
        cachedBitmap = null
    }

    private val density = resources.displayMetrics.density
    var table: SeatLayout? = null

    private val fillPaint    = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint  = Paint(Paint.FILTER_BITMAP_FLAG)
    private var cachedBitmap: android.graphics.Bitmap? = null

    // Кэш перерисовывается, пока флаг поднят
    var dirty = true

    // ── Отображаемый текст (обновляется снаружи) ────────
    var countdown = ""

    // ── CardLabel для отрисовки таймера ─────────────────
    private val countdownLabel = CardLabel(
        TextStyles2.logoBlack70Line75,
        0x12F7DC9C
    )

    override fun onDraw(canvas: Canvas) {
        val tbl = table ?: return

        if (dirty || cachedBitmap == null) {
            val existing = cachedBitmap
            val w = max(1, (tbl.width  * density).roundToInt())
            val h = max(1, (tbl.height * density).roundToInt())
            val bmp = when {
                // A bitmap of the right size is erased and reused, while a size change recycles it
                // and allocates a new one. Both sizes are clamped to at least 1 pixel because
                // createBitmap rejects zero.
                existing == null || existing.width != w || existing.height != h -> {
                    existing?.recycle()
                    Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                }
                else -> { existing.eraseColor(Color.TRANSPARENT); existing }
            }
            val bc = Canvas(bmp)
            // Everything below is drawn in layout units, which this scale turns into pixels.
            bc.scale(density, density)
            val outerBounds = tbl.barBounds()
            val outer = RectF(outerBounds.left.toFloat(), outerBounds.top.toFloat(), outerBounds.right().toFloat(), outerBounds.bottom().toFloat())
            val innerBounds = tbl.barBounds().inset(5.0)
            val inner = RectF(innerBounds.left.toFloat(), innerBounds.top.toFloat(), innerBounds.right().toFloat(), innerBounds.bottom().toFloat())
            val outerPath = Path().apply { addRoundRect(outer, 54f, 54f, Path.Direction.CW) }
            val innerPath = Path().apply { addRoundRect(inner, 49f, 49f, Path.Direction.CW) }

            // glow
            for (shadow in ShadowPresets.shadowHigh) {
                fillPaint.color = shadow.color.toInt()
                fillPaint.maskFilter = BlurMaskFilter(
                    max(0.01f, (shadow.blur / 2f - 0.5f) / 0.57735f), BlurMaskFilter.Blur.NORMAL
                )
                bc.save(); bc.translate(shadow.offsetX, shadow.offsetY)
                bc.drawPath(outerPath, fillPaint); bc.restore()
            }
            fillPaint.maskFilter = null

            // фон внешней полосы
            ShapeKit.applyFill(fillPaint, ShapeKit.createShader(TextStyles.gradientDownGreen, outer))
            bc.drawPath(outerPath, fillPaint); fillPaint.shader = null

            // нижняя грань
            run {
                val cap = Path().apply { addRoundRect(RectF(outer.left, outer.top + 1f, outer.right, outer.bottom + 1f), 54f, 54f, Path.Direction.CW) }
                // Removing a copy of the outer shape shifted down by 1 unit leaves only a 1-unit
                // band along its top curve, and that band is tinted.
                val diff = Path(outerPath).apply { op(cap, Path.Op.DIFFERENCE) }
                fillPaint.color = 0x2EFFDCA0
                bc.drawPath(diff, fillPaint)
            }

            // фон внутренней полосы
            ShapeKit.applyFill(fillPaint, ShapeKit.createShader(TextStyles.gradientRadialTeal, inner))
            bc.drawPath(innerPath, fillPaint); fillPaint.shader = null

            // текстура clipped
            bc.save()
            bc.clipPath(innerPath)
            // The tile is rendered at the device-pixel size of 44 units: density 2.625 gives 116
            // px. The local matrix scales it by 44/116, so under the density scale each texel
            // lands on about one device pixel.
            val cellSizeI = max(1, (density * 44f).roundToInt())
            val cell = Bitmap.createBitmap(cellSizeI, cellSizeI, Bitmap.Config.ARGB_8888)
            val cc = Canvas(cell)
            val scale = cellSizeI / 44f
            cc.scale(scale, scale)
            val gp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE; strokeWidth = 0.8f; color = 0x12F7DC9C
            }
            cc.drawRect(13f, 13f, 31f, 31f, gp)
            // The pattern is a square plus the same square turned 45° about the cell centre.
            cc.save(); cc.rotate(45f, 22f, 22f); cc.drawRect(13f, 13f, 31f, 31f, gp); cc.restore()
            val shader = BitmapShader(cell, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            val localMatrix = android.graphics.Matrix().apply {
                setScale(44f / cellSizeI, 44f / cellSizeI)
                // Tiles start at the inner band's top-left corner.
                postTranslate(inner.left, inner.top)
            }
            shader.setLocalMatrix(localMatrix)
            ShapeKit.applyFill(fillPaint, shader)
            // Set to opaque so that an alpha left on the shared paint by an earlier colour does
            // not dim the pattern.
            fillPaint.alpha = 255
            bc.drawRect(inner, fillPaint)
            fillPaint.shader = null

            // внутренняя тень
            for (shadow in ShadowPresets.shadowRaised) {
                val pad = 60f
                // The padded rectangle minus the offset rounded inner shape, filled EVEN_ODD,
                // forms a frame with a hole. Its blurred edge spills into the hole, and with the
                // clip to the inner band only that spill shows, as an inner shadow.
                val p = Path().apply {
                    addRect(RectF(inner.left - pad, inner.top - pad, inner.right + pad, inner.bottom + pad), Path.Direction.CW)
                    addRoundRect(RectF(inner.left + shadow.offsetX, inner.top + shadow.offsetY, inner.right + shadow.offsetX, inner.bottom + shadow.offsetY), 49f, 49f, Path.Direction.CCW)
                    fillType = Path.FillType.EVEN_ODD
                }
                fillPaint.color = shadow.color.toInt()
                fillPaint.maskFilter = BlurMaskFilter(
                    max(0.01f, (shadow.blur / 2f - 0.5f) / 0.57735f), BlurMaskFilter.Blur.NORMAL
                )
                bc.drawPath(p, fillPaint); fillPaint.maskFilter = null
            }
            bc.restore()

            // обводка внутренней полосы
            fillPaint.style = Paint.Style.STROKE; fillPaint.strokeWidth = 1f
            fillPaint.color = 0x8CE9C27A.toInt()
            // Widening the rect by half a pixel puts the 1-unit stroke just outside the inner
            // band's edge.
            bc.drawRoundRect(RectF(inner.left - 0.5f, inner.top - 0.5f, inner.right + 0.5f, inner.bottom + 0.5f), 49.5f, 49.5f, fillPaint)
            fillPaint.style = Paint.Style.FILL

            cachedBitmap = bmp; dirty = false
        }

        val bmp = cachedBitmap!!
        canvas.drawBitmap(bmp, 0f, 0f, bitmapPaint)

        // таймер (поверх кэша)
        if (countdown.isNotEmpty()) {
            val timerCenterUnits = tbl.contentTop + 5.0
            // The top of the text is contentTop + 5, minus 6 units, minus half the scaled line
            // height. contentTop is used unscaled while the other terms are multiplied by unit.
            val cy = (-6.0 * tbl.unit + timerCenterUnits - TextStyles2.logoBlack70Line75.line * tbl.unit / 2).toFloat()
            val maxW = tbl.barBounds().inset(5.0).width.toFloat()
            canvas.save()
            canvas.scale(density, density)
            val ts = TextStyles2.logoBlack70Line75
            val textSizePx = ts.size * tbl.unit.toFloat()
            val cl = countdownLabel
            // Clearing the layout when the text size changes keeps an old layout from being reused
            // at the wrong size.
            if (cl.paint.textSize != textSizePx) { cl.paint.textSize = textSizePx; cl.layout = null }
            cl.setText(countdown, maxW)
            val layoutLeft = tbl.barBounds().inset(5.0).left.toFloat()
            val layoutTop = cy
            val layoutHeight = (ts.line * tbl.unit).toFloat()
            // The countdown is laid out across the inner band's width, starting at its left edge.
            cl.drawText(canvas, layoutLeft, layoutTop, maxW, layoutHeight)
            canvas.restore()
        }
    }
}
