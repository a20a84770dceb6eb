/*
 * Renders card backs, faces and drop shadows off-screen once for each distinct look, and returns
 * the same Bitmap on later requests. Each getter builds a Long key with packKey and returns the
 * cached entry on a hit. On a miss it renders the image, through VoiceChatUtils.renderToBitmap for
 * backs and faces or createShadowBitmap for shadows, and stores it. warm fills the same keys ahead
 * of time with spareRenderer and its own Paint, so it shares no drawing state with the getters,
 * which use renderer and fillPaint.
 */
package app.ui.badge

import app.badge2.BitmapCache
import app.bootstrap.VoiceChatUtils
import app.cards.CardParser
import app.cards.ParsedCard
import app.cards2.CardShadow
import app.cards2.ShadowPresets
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import images.ImageSource
import java.util.concurrent.ExecutorService
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 卡牌 Bitmap 缓存层。
 *
 * 将卡牌背面、正面和阴影图离屏渲染为独立 Bitmap，存入 LRU 缓存，
 * 命中时直接返回缓存的 Bitmap。
 *
 * 缓存维度：
 * - 背面：按 cardSize 缓存
 * - 正面：按 (suit, rank, dimmed, showGlow, cardSize) 缓存
 * - 阴影图：按 (style, cardSize) 缓存
 *
 * 使用 [BitmapCache] 管理内存。
 * 使用 [CardRenderer] 进行图形绘制。
 */
class CardBitmapCache(
    val scale: Float,
    cacheSize: Int,
    private val imageSource: ImageSource,
    fxGlowRatio: Float,
) {
    // Bitmap 缓存
    val cache = BitmapCache(cacheSize, 3)

    // 模糊半径（上限 6）
    private val blurRadius: Float = minOf(scale * fxGlowRatio, 6f)

    // 渲染器实例
    private val renderer = CardRenderer(imageSource)
    /**
     * Only warm uses this second renderer. A CardRenderer reuses one Paint, RectF and Path per
     * instance, so two threads drawing through one instance would overwrite each other's state.
     */
    val spareRenderer = CardRenderer(imageSource)

    /**
     * getShadowBitmap lends this paint to createShadowBitmap. Afterwards its color is left at the
     * color of the last shadow layer.
     */
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var executor: ExecutorService? = null

    var lastCode: CardCornerMark? = null

    // ── 公开 API ─────────────────────────────────────────────────────

    /** 获取卡牌背面 Bitmap（带缓存） */
    fun getBackBitmap(cardSize: Float): Bitmap {
        // Backs use kind 2 and vary only by width. Width 60 puts 60 × 16 = 960 in the low bits, so
        // the key is 960 or (2 shl 40).
        val key = packKey(cardSize, 2, 0, 0)
        cache.get(key)?.let { return it as Bitmap }
        val newBitmap = VoiceChatUtils.renderToBitmap(cardSize, blurRadius, CardBackDrawFunction(renderer, cardSize, 0))
        cache.put(key, newBitmap)
        return newBitmap
    }

    /** 获取卡牌正面 Bitmap（带缓存） */
    fun getFaceBitmap(
        code: ParsedCard,
        cardSize: Float,
        dimmed: Boolean = false,
        showGlow: Boolean = false,
    ): Bitmap {
        val key = cacheKey(code, cardSize, dimmed, showGlow)
        cache.get(key)?.let { return it as Bitmap }
        val newBitmap = VoiceChatUtils.renderToBitmap(cardSize, blurRadius, CardDrawFunction(renderer, code, cardSize, dimmed, showGlow))
        cache.put(key, newBitmap)
        return newBitmap
    }

    /** 获取阴影图 Bitmap（带缓存） */
    fun getShadowBitmap(cardSize: Float, style: CardSize): Bitmap? {
        // NONE has no shadow, so the caller gets null and nothing is cached.
        if (style == CardSize.NONE) return null
        // Shadows use kind 3 and put the style's ordinal in the x field, so each style at each
        // width gets its own entry.
        val key = packKey(cardSize, 3, style.ordinal, 0)
        cache.get(key)?.let { return it as Bitmap }
        val shadowBmp = createShadowBitmap(cardSize, style, fillPaint)
        cache.put(key, shadowBmp)
        return shadowBmp
    }

    /**
     * Renders ahead into the cache what a table is about to draw: the back at each of [widths],
     * the shadow of each (width, style) in [styles], and the face of each (card, width) in [faces].
     * It runs off the main thread, so it draws with [spareRenderer] and a paint of its own.
     */
    fun warm(widths: List<Float>, styles: List<Pair<Float, CardSize>>, faces: List<Pair<ParsedCard, Float>>) {
        for (width in widths) {
            val key = packKey(width, 2, 0, 0)
            // Only missing entries are rendered, so calling warm again with the same lists costs
            // one lookup per item.
            if (cache.get(key) == null) {
                cache.put(key, VoiceChatUtils.renderToBitmap(width, blurRadius, CardBackDrawFunction(spareRenderer, width, 0)))
            }
        }
        // A fresh Paint keeps createShadowBitmap's color and mask-filter changes away from
        // fillPaint, which getShadowBitmap may be using at the same time.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        for ((width, style) in styles) {
            if (style == CardSize.NONE) continue
            val key = packKey(width, 3, style.ordinal, 0)
            if (cache.get(key) == null) cache.put(key, createShadowBitmap(width, style, paint))
        }
        for ((card, width) in faces) {
            // Only the plain face, not dimmed and without glow, is warmed. Dimmed or glowing faces
            // are still rendered on their first request.
            val key = cacheKey(card, width, false, false)
            if (cache.get(key) == null) {
                cache.put(key, VoiceChatUtils.renderToBitmap(width, blurRadius, CardDrawFunction(spareRenderer, card, width, false, false)))
            }
        }
    }

    /** 创建阴影图（多层阴影离屏渲染） */
    private fun createShadowBitmap(cardSize: Float, style: CardSize, paint: Paint): Bitmap {
        // 按样式序号选择阴影层
        val layers = when (style.ordinal) {
            // Ordinals 1 to 3 pick preset layer lists. Any other ordinal falls back to the
            // two-layer shadowLayers in the companion.
            1 -> ShadowPresets.shadowLayered
            2 -> ShadowPresets.shadowLayered.drop(1)
            3 -> ShadowPresets.shadowSubtle
            else -> shadowLayers
        }
        // The card height is 1.4 × width, rounded to the nearest whole unit, which is the same
        // formula CardRenderer uses. Width 60 gives floor(84.5) = 84.
        val cH = floor(cardSize * 1.4f + 0.5f)
        // 阴影扩张边距（每侧 26）
        val margin = 26f

        // Both dimensions are padded by the margin on each side before scaling, so width 60 at
        // scale 2 gives a 224 × 272 bitmap. max(1, …) keeps createBitmap from receiving a zero
        // size.
        val bmpW = (cardSize + 2 * margin) * scale
        val bmpH = (2 * margin + cH) * scale
        val bmp = Bitmap.createBitmap(max(1, bmpW.roundToInt()), max(1, bmpH.roundToInt()), Bitmap.Config.ARGB_8888)
        val shadowCanvas = Canvas(bmp)

        val shadowR = cardSize * 0.085f * scale
        val shadowRect = RectF()
        val lifted = style == CardSize.LIFTED
        for (sh in layers) {
            paint.color = sh.color.toInt()
            // The blur is scaled to pixels and then turned into the mask radius as (blur − 0.5) /
            // 0.57735; LIFTED halves the blur first. At scale 1, blur 14 gives about 23.4, or
            // about 11.3 when lifted. The 0.01 floor keeps the radius positive when the blur is
            // small.
            val blur = sh.blur * scale
            // LIFTED 样式使用一半的模糊半径
            val sigmaShadow = if (lifted) {
                max(0.01f, (blur / 2f - 0.5f) / 0.57735f)
            } else {
                max(0.01f, (blur - 0.5f) / 0.57735f)
            }
            paint.maskFilter = BlurMaskFilter(sigmaShadow, BlurMaskFilter.Blur.NORMAL)
            // Each layer is a card-sized rounded rect, shifted by the layer's own offset inside
            // the margin. The margin leaves room around the card for these offsets and the blur.
            val shX = sh.offsetX + margin
            val shY = sh.offsetY + margin
            shadowRect.set(shX * scale, shY * scale, (shX + cardSize) * scale, (shY + cH) * scale)
            shadowCanvas.drawRoundRect(shadowRect, shadowR, shadowR, paint)
        }
        // Clearing the mask filter stops the blur from carrying over to the next draw that uses
        // this paint.
        paint.maskFilter = null
        return bmp
    }

    // ── 缓存键构造 ───────────────────────────────────────────────────

    /** 卡牌缓存键：suit + rank + dimmed + glowing（用于 face） */
    private fun cacheKey(code: ParsedCard, cardSize: Float, dimmed: Boolean, showGlow: Boolean): Long {
        // Each suit adds 13 slots, so the x field is suit index × 13 + rank index. Hearts, at
        // index 1, add 13.
        val suitOff = suits.indexOf(code.suit) * 13
        val rankIdx = CardParser.rankIndex(code.rank)
        val dimmedBit = if (dimmed) 1 else 0
        val glowBit = if (showGlow) 2 else 0
        // dimmed sets bit 0 and showGlow sets bit 1 of the y field, which gives four variants per
        // card and width.
        val kind = dimmedBit or glowBit
        return packKey(cardSize, 1, rankIdx + suitOff, kind)
    }

    /**
     * The suit order here fixes the x offsets in face keys, so reordering it changes every face
     * key.
     */
    companion object {
        val suits = listOf("S", "H", "D", "C")
        val faceRanks = listOf("J", "Q", "K")

        // 缓存键：低 28 位为尺寸 × 16，y 从第 28 位、x 从第 32 位、kind 从第 40 位起
        fun packKey(size: Float, kind: Int, x: Int, y: Int): Long =
            (size * 16).roundToInt().toLong() and 0xFFFFFFFL or
                (x.toLong() shl 32) or
                (kind.toLong() shl 40) or
                (y.toLong() shl 28)

        // 阴影预设

        val shadowLayers: List<CardShadow> = listOf(
            CardShadow(0f, 8f, 14f, 0x52000000L),
            CardShadow(0f, 2f, 4f, 0x33000000L),
        )

        val glowLayers: List<CardShadow> = listOf(CardShadow(0f, 0f, 12f, 0x8CF7DC9C))
        val outlineLayers: List<CardShadow> = listOf(CardShadow(0f, 0f, 0f, 0xFFF7DC9C))
    }
}
