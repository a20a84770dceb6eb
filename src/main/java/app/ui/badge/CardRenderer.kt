/*
 * Draws card backs and faces with Canvas primitives, measuring everything as a fraction of the
 * card width and taking the height as 1.4 × width, rounded. drawBack and drawFace paint layer by
 * layer through one fillPaint, tempRect and tempPath, changing the paint's color, shader and mask
 * filter as they go. Because of this, one instance must not draw on two threads at once.
 * drawCorners, drawRank and drawSuit place glyphs by translating and scaling the canvas. Each
 * glyph Path is built on first use and kept in a map.
 */
package app.ui.badge

import app.bootstrap.VoiceChatUtils
import app.cards.CardGlyphs
import app.cards.CardLayouts
import app.cards.ParsedCard
import app.cards.SuitPaths
import app.cards2.ShapeKit
import app.cards2.TextStyles
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import images.ImageSource
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 卡牌渲染器。
 *
 * 封装卡面的绘制逻辑，支持正面（点数+花色 / 人物牌）和背面绘制。
 * 内部维护按点数 / 花色字符串缓存的 Path，
 * 避免重复从原始数值重建 Path 对象。
 */
class CardRenderer(
    private val imageSource: ImageSource,
) {

    /** 左上角三角光效配置；为 null 时不绘制 */
    @Volatile
    var glow: CardCornerMark? = null

    // 花色和点数的 Path 缓存
    private val suitPaths = HashMap<String, Path>(4)
    /**
     * Keyed by the rank string passed to drawRank, including the small ten "10s". Entries are
     * built on first use and never cleared.
     */
    private val rankPaths = HashMap<String, Path>(14)

    // 复用 Paint
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The paint is stroked, so the back's tiled stars draw as outlines.
     */
    private val patternPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * DST_IN keeps what is already in the layer and multiplies its alpha by the alpha this paint
     * draws. It is used to fade out the face-card art.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    // 复用矩形对象
    private val tempRect = RectF()
    // 复用路径对象
    private val tempPath = Path()

    /**
     * 绘制卡牌背面：米白外框、渐变主体、星形平铺图案、中心光晕与星形。
     *
     * @param size 卡牌宽度（像素）
     */
    fun drawBack(canvas: Canvas, size: Float) {
        // density is the card height, 1.4 × width rounded half up, so width 60 gives 84.
        val density = floor(1.4f * size + 0.5f)
        // Clears any shader that an earlier call left on the shared paint, so the border is a flat
        // color.
        fillPaint.shader = null
        fillPaint.color = 0xFFFFF8E8.toInt() // 米白边框
        tempRect.set(0f, 0f, size, density)
        val r = size * 0.085f
        canvas.drawRoundRect(tempRect, r, r, fillPaint)

        // 渐变主体
        val pad = size * 0.045f
        // The body is inset by 4.5% of the width on every side (2.7 at width 60), which leaves the
        // border visible as a frame.
        tempRect.set(pad, pad, size - pad, density - pad)
        val blueShader = ShapeKit.createShader(TextStyles.gradientDiagBlue, tempRect)
        ShapeKit.applyFill(fillPaint, blueShader)
        canvas.drawRoundRect(tempRect, size * 0.055f, size * 0.055f, fillPaint)
        fillPaint.shader = null

        // 星形图案平铺，裁剪在主体圆角内
        canvas.save()
        // The clip is set between save and the later restore, so only the star pattern is clipped
        // to the body's rounded corners. The glow and center stars draw unclipped.
        tempPath.reset()
        tempPath.addRoundRect(tempRect, size * 0.055f, size * 0.055f, Path.Direction.CW)
        canvas.clipPath(tempPath)

        // 八角星单元平铺
        val hexStep = size * 0.24f
        val dotR2 = hexStep * 0.22f
        val dotR1 = hexStep * 0.36f
        patternPaint.color = 0x61E9C27A
        patternPaint.strokeWidth = max(0.5f, size * 0.012f)
        val vGap = hexStep
        // 平铺起点居中，并向左上多铺一格以覆盖边缘
        val yStart = (density % vGap) / 2f - vGap
        val xStart = (size % hexStep) / 2f - hexStep
        tempPath.reset()
        var rowY = yStart
        while (rowY < density) {
            var colX = xStart
            while (colX < size) {
                val cx = colX + hexStep / 2f
                val cy = rowY + vGap / 2f
                // Sixteen points alternate between the outer and inner radius, starting straight
                // up, and trace one eight-pointed star per cell.
                for (i in 0 until 16) {
                    val angle = i * Math.PI / 8.0 - Math.PI / 2.0
                    val rr = if (i % 2 == 0) dotR1 else dotR2
                    val px = cx + (rr * kotlin.math.cos(angle)).toFloat()
                    val py = cy + (rr * kotlin.math.sin(angle)).toFloat()
                    if (i == 0) tempPath.moveTo(px, py) else tempPath.lineTo(px, py)
                }
                tempPath.close()
                colX += hexStep
            }
            rowY += vGap
        }
        // All the stars go into one path and are stroked in a single draw call.
        canvas.drawPath(tempPath, patternPaint)

        canvas.restore()

        // 中心光晕：放射渐变（34% 宽度半径）
        val glowR = size * 0.34f
        // Fades from opaque dark green at the center to fully transparent at 34% of the width.
        val glowShader = RadialGradient(
            size / 2f, density / 2f,
            glowR,
            0xFF0A3F30.toInt(), 0,
            Shader.TileMode.CLAMP,
        )
        ShapeKit.applyFill(fillPaint, glowShader)
        canvas.drawCircle(size / 2f, density / 2f, glowR, fillPaint)
        fillPaint.shader = null

        // 中心星形 —— 外半径 25%，内半径 17%
        fillPaint.color = 0xFE9C927A.toInt()
        tempPath.reset()
        // ShapeKit.addStar adds to tempPath, so the path is reset first. The smaller star drawn
        // next sits on top of this one.
        ShapeKit.addStar(size / 2f, density / 2f, size * 0.25f, size * 0.17f, tempPath)
        canvas.drawPath(tempPath, fillPaint)

        // 内层星形 —— 外半径 15%，内半径 10%
        fillPaint.color = 0xFF0B4434.toInt()
        tempPath.reset()
        ShapeKit.addStar(size / 2f, density / 2f, size * 0.15f, size * 0.1f, tempPath)
        canvas.drawPath(tempPath, fillPaint)

        // 中心点
        fillPaint.color = 0xFFF7DC9C.toInt()
        // The center dot reuses the border inset as its radius.
        canvas.drawCircle(size / 2f, density / 2f, pad, fillPaint)
    }

    /**
     * 绘制卡牌正面。
     *
     * 宽度小于 34 时只画居中的点数和花色；否则处理三种牌型：
     * 1. A —— 居中大花色 + 角标
     * 2. 人物牌（J/Q/K）—— 图片 + 渐变遮罩 + 角标
     * 3. 数字牌 —— 按 CardLayouts 布局散点花色 + 角标
     *
     * @param size 卡牌宽度
     * @param dimmed 是否叠加变暗覆盖
     * @param showGlow 是否绘制左上角光效（需已设置 [glow]）
     */
    fun drawFace(canvas: Canvas, code: ParsedCard, size: Float, dimmed: Boolean, showGlow: Boolean) {
        // Uses the same height formula as drawBack, so faces and backs share one outline.
        val density = floor(1.4f * size + 0.5f)

        // 背景：正面渐变
        tempRect.set(0f, 0f, size, density)
        val bgShader = ShapeKit.createShader(TextStyles.gradientDownPeach, tempRect)
        ShapeKit.applyFill(fillPaint, bgShader)
        canvas.drawRoundRect(tempRect, size * 0.085f, size * 0.085f, fillPaint)
        fillPaint.shader = null

        // 花色/文字颜色
        val gc = VoiceChatUtils.suitColor(code.suit)
        // Every rank and suit glyph below is drawn in this suit color. Within the rank branches,
        // any step that changes the color sets it back.
        fillPaint.color = gc

        // ── 小尺寸牌：只画居中的点数和花色 ──
        if (size < 34f) {
            // Below width 34, only a centered rank and suit are drawn, and "10" switches to the
            // separate "10s" glyph. A 30-wide ten takes this path.
            val rankText = if (code.rank == "10") "10s" else code.rank
            drawRank(canvas, rankText, size * 0.5f, density * 0.47f, size * 0.56f)
            drawSuit(canvas, code.suit, size * 0.29f, density * 0.55f, size * 0.42f)
        } else {
            when (code.rank) {
                "A" -> {
                    // A：居中大花色（54% 宽度）；黑桃在花色上叠加小星形
                    val suitSize = size * 0.54f
                    // Subtracting half of suitSize from the card center gives the top-left corner
                    // that drawSuit translates to before it scales.
                    drawSuit(canvas, code.suit, size / 2f - suitSize / 2f,
                        density / 2f - suitSize / 2f, suitSize)
                    if (code.suit == "S") {
                        // The spade star uses its own color, so the suit color is restored right
                        // after it for the corners.
                        fillPaint.color = 0xFE9C927A.toInt()
                        tempPath.reset()
                        ShapeKit.addStar(size / 2f, density / 2f - size * 0.02f,
                            size * 0.075f, size * 0.045f, tempPath)
                        canvas.drawPath(tempPath, fillPaint)
                        fillPaint.color = gc
                    }
                    // Aces get both corners; the second one is rotated to the bottom right.
                    drawCorners(canvas, code, size, density, false)
                    drawCorners(canvas, code, size, density, true)
                }
                "J", "Q", "K" -> {
                    // 人物牌：图片区域
                    val left = size * 0.27f
                    val top = density * 0.035f
                    val width = size * 0.7f
                    val height = density * 0.93f

                    // 人物图片
                    val faceBitmap = imageSource.load(code.rank)

                    // load can return null. In that case the art is skipped and only the corner
                    // mark and the bottom suit are drawn.
                    if (faceBitmap != null) {
                        // faceRect is tempRect itself, so the later set calls move the same rect
                        // that the layer and the clip were built from.
                        val faceRect = tempRect.apply {
                            set(left, top, left + width, top + height)
                        }
                        // 保存可用于裁剪像素的层（供 PorterDuff 遮罩）
                        val saveCount = canvas.saveLayer(faceRect, null)
                        // 在 clipPath 圆角矩形内绘制——确保图片不越过圆角区域
                        tempPath.reset()
                        // The saveLayer above is bounded by the art area, so the DST_IN mask fades
                        // only the art and not the background already drawn. restoreToCount
                        // composites it back.
                        tempPath.addRoundRect(faceRect, size * 0.05f, size * 0.05f, Path.Direction.CW)
                        canvas.clipPath(tempPath)

                        // 图片绘制为 1.08 × 1.44 倍区域宽度，向左偏移 4% 宽度
                        val imgLeft = left + width * -0.04f
                        val imgTop = top
                        val imgWidth = width * 1.08f
                        val imgHeight = width * 1.44f
                        faceRect.set(imgLeft, imgTop, imgLeft + imgWidth, imgTop + imgHeight)

                        canvas.drawBitmap(faceBitmap, null, faceRect, bitmapPaint)

                        // 渐变遮罩（DST_IN）：在 stackOffsets 指定的高度间从不透明过渡到透明
                        val maskGradTop = top + height * CardLayouts.stackOffsets[0]
                        val maskGradBot = top + height * CardLayouts.stackOffsets[1]
                        val maskGradShader = LinearGradient(
                            0f, maskGradTop, 0f, maskGradBot,
                            0xFFFFFFFF.toInt(), 0x00FFFFFF,
                            Shader.TileMode.CLAMP,
                        )
                        maskPaint.shader = maskGradShader
                        // The mask rect is reset to the art area, so the whole clipped region is
                        // covered.
                        faceRect.set(left, top, left + width, top + height)
                        canvas.drawRect(faceRect, maskPaint)
                        maskPaint.shader = null
                        canvas.restoreToCount(saveCount)
                    }

                    // 恢复花色颜色
                    fillPaint.color = VoiceChatUtils.suitColor(code.suit)

                    // 左上角标
                    drawCorners(canvas, code, size, density, false)
                    // 右下角花色
                    drawSuit(canvas, code.suit, size * 0.8f, density * 0.84f, size * 0.15f)
                }
                else -> {
                    // 数字牌（2~10）—— 标准花色散点布局
                    val numPipScale = size * 0.155f

                    // Any rank that reaches here, which is any rank other than A, J, Q and K, must
                    // parse as an integer or toInt throws. Values other than 2 to 9 use the ten
                    // layout.
                    val layout = when (code.rank.toInt()) {
                        2 -> CardLayouts.twoCardPositions
                        3 -> CardLayouts.threeCardPositions
                        4 -> CardLayouts.fourCardPositions
                        5 -> CardLayouts.fiveCardPositions
                        6 -> CardLayouts.sixCardPositions
                        7 -> CardLayouts.sevenCardPositions
                        8 -> CardLayouts.eightCardPositions
                        9 -> CardLayouts.nineCardPositions
                        else -> CardLayouts.tenCardPositions  // 10
                    }

                    // 按布局坐标绘制花色散点
                    for (i in layout.indices step 2) {
                        val x = size * 0.14f + layout[i] * 0.72f * size
                        val y = density * 0.11f + layout[i + 1] * 0.78f * density
                        // Pips strictly below the middle are turned 180° about their own center so
                        // they read upside down; a pip at exactly 0.5 stays upright.
                        if (layout[i + 1] > 0.5f) {
                            // y > 0.5 时，花色需要倒置（翻转 180°）
                            canvas.save()
                            canvas.rotate(180f, x, y)
                            drawSuit(canvas, code.suit, x - numPipScale / 2f, y - numPipScale / 2f,
                                numPipScale)
                            canvas.restore()
                        } else {
                            drawSuit(canvas, code.suit, x - numPipScale / 2f, y - numPipScale / 2f,
                                numPipScale)
                        }
                    }

                    // 正角标
                    drawCorners(canvas, code, size, density, false)
                    // 倒角标
                    drawCorners(canvas, code, size, density, true)
                }
            }
        }

        // 变暗覆盖
        if (dimmed) {
            // The dimming covers the whole drawn face but is applied before the glow, so the glow
            // is not darkened.
            fillPaint.color = 0x6B081A14
            tempRect.set(0f, 0f, size, density)
            canvas.drawRoundRect(tempRect, size * 0.085f, size * 0.085f, fillPaint)
        }

        // 左上角三角光效：可选模糊阴影 + 对角线性渐变，裁剪在卡牌圆角内
        val currentGlow = glow
        // glow was copied into a local once, so a change from another thread cannot switch it off
        // between this check and its use.
        if (showGlow && currentGlow != null) {
            // The triangle's leg length is 27% of the width, rounded, with a minimum of 10. Width
            // 60 gives 16, while width 30 gives 8, which is raised to 10.
            val cSize = max(10f, (size * 0.27f).roundToInt().toFloat())
            val darken = floor(1.4f * size + 0.5f)
            canvas.save()
            tempPath.reset()
            tempRect.set(0f, 0f, size, darken)
            tempPath.addRoundRect(tempRect, size * 0.085f, size * 0.085f, Path.Direction.CW)
            // Clipping to the rounded card keeps the triangle out of the cut-off corner.
            canvas.clipPath(tempPath)
            tempPath.reset()
            tempPath.moveTo(0f, 0f)
            tempPath.lineTo(cSize, 0f)
            tempPath.lineTo(0f, cSize)
            tempPath.close()
            fillPaint.shader = null
            // The optional shadow draws the same triangle blurred and shifted by its offset, using
            // the same blur conversion as the cached card shadows. The mask filter is cleared
            // afterwards so later fills stay sharp.
            currentGlow.shadow?.let { sh ->
                fillPaint.color = sh.color.toInt()
                val bsEq = max(0.01f, (sh.blur - 0.5f) / 0.57735f)
                fillPaint.maskFilter = BlurMaskFilter(bsEq, BlurMaskFilter.Blur.NORMAL)
                canvas.save()
                canvas.translate(sh.offsetX, sh.offsetY)
                canvas.drawPath(tempPath, fillPaint)
                canvas.restore()
                fillPaint.maskFilter = null
            }

            // colors and stops go straight to LinearGradient, which requires stops, when present,
            // to have as many entries as colors.
            val grad = LinearGradient(
                0f, 0f, cSize, cSize,
                currentGlow.colors.map { it.toInt() }.toIntArray(), currentGlow.stops,
                Shader.TileMode.CLAMP,
            )
            // An opaque color keeps the paint's alpha from scaling down the gradient's own alpha.
            fillPaint.color = 0xFF000000.toInt()
            fillPaint.shader = grad
            canvas.drawPath(tempPath, fillPaint)
            fillPaint.shader = null
            canvas.restore()
        }
    }

    /**
     * 绘制角标（点数 + 花色）。
     * [inverted] 为 true 时绕卡牌中心旋转 180°，绘制到右下角。
     */
    fun drawCorners(
        canvas: Canvas, code: ParsedCard, size: Float, density: Float, inverted: Boolean,
    ) {
        // Rotating 180° about the card center moves the top-left mark to the bottom right, upside
        // down.
        if (inverted) {
            canvas.save()
            canvas.rotate(180f, size / 2f, density / 2f)
        }
        // Corner positions scale with the width only; the height enters only through the rotation
        // center.
        drawRank(canvas, code.rank, size * 0.145f, size * 0.31f, size * 0.30f)
        drawSuit(canvas, code.suit, size * 0.065f, size * 0.37f, size * 0.16f)
        if (inverted) {
            canvas.restore()
        }
    }

    // ── 点数 / 花色绘制 ─────────────────────────────────────────────────────

    /**
     * 绘制单个点数：平移到 (x, y) 并按 size 缩放后填充点数 Path。
     */
    fun drawRank(canvas: Canvas, rank: String, x: Float, y: Float, size: Float) {
        canvas.save()
        canvas.translate(x, y)
        canvas.scale(size, size)
        // A missing path is built once and stored. Any rank not listed gets the two glyph but is
        // still stored under its own string.
        var p = rankPaths[rank]
        if (p == null) {
            p = ShapeKit.buildPath(
                when (rank) {
                    "A" -> CardGlyphs.GLYPH_PATH_ACE
                    "2" -> CardGlyphs.GLYPH_PATH_TWO
                    "3" -> CardGlyphs.GLYPH_PATH_THREE
                    "4" -> CardGlyphs.GLYPH_PATH_FOUR
                    "5" -> CardGlyphs.GLYPH_PATH_FIVE
                    "6" -> CardGlyphs.GLYPH_PATH_SIX
                    "7" -> CardGlyphs.GLYPH_PATH_SEVEN
                    "8" -> CardGlyphs.GLYPH_PATH_EIGHT
                    "9" -> CardGlyphs.GLYPH_PATH_NINE
                    "10" -> CardGlyphs.GLYPH_PATH_TEN
                    "10s" -> CardGlyphs.GLYPH_PATH_TEN_SMALL
                    "J" -> CardGlyphs.GLYPH_PATH_JACK
                    "Q" -> CardGlyphs.GLYPH_PATH_QUEEN
                    "K" -> CardGlyphs.GLYPH_PATH_KING
                    else -> CardGlyphs.GLYPH_PATH_TWO
                },
            )
            rankPaths[rank] = p
        }
        canvas.drawPath(p, fillPaint)
        canvas.restore()
    }

    /**
     * 绘制单个花色：平移到 (x, y) 并按 scale 缩放后填充花色 Path。
     */
    fun drawSuit(canvas: Canvas, suit: String, x: Float, y: Float, scale: Float) {

        canvas.save()
        canvas.translate(x, y)
        canvas.scale(scale, scale)

        // Any suit other than H, D or C, including S, draws the spade path.
        var p = suitPaths[suit]
        if (p == null) {
            p = ShapeKit.buildPath(
                when (suit) {
                    "H" -> SuitPaths.hearts
                    "D" -> SuitPaths.diamonds
                    "C" -> SuitPaths.clubs
                    else -> SuitPaths.spades
                },
            )
            suitPaths[suit] = p
        }
        canvas.drawPath(p, fillPaint)
        canvas.restore()
    }

    /**
     * 按指定颜色绘制点数（清除 shader）。
     */
    fun drawRankWithColor(
        canvas: Canvas, rank: String, x: Float, y: Float, size: Float, color: Int,
    ) {
        // Clears the shader and leaves this color on the shared paint, so later draws that don't
        // set a color inherit it.
        fillPaint.shader = null
        fillPaint.color = color
        drawRank(canvas, rank, x, y, size)
    }

    /**
     * 按指定颜色绘制花色（清除 shader）。
     */
    fun drawSuitWithColor(
        canvas: Canvas, suit: String, x: Float, y: Float, size: Float, color: Int,
    ) {
        fillPaint.shader = null
        fillPaint.color = color
        drawSuit(canvas, suit, x, y, size)
    }

}
