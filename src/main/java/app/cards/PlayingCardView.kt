/*
 * Draws one playing card as stacked bitmaps inside a view that has an extra margin on every side
 * for the shadow and glow. setCard stores the card, width, face, doubled flag and shadow style. It
 * drops every bitmap reference and, only when the width changes, measures and lays out the view to
 * an exact pixel size. onDraw then fetches each bitmap from the cache on first use and keeps it
 * until the next setCard. The layers are drawn in this order: shadows cross-faded by lift, then
 * glow, then the back or the front cross-faded by dim. applyTransform places and rotates the view
 * in dp so that the card's top-left corner lands at the given point.
 */
package app.cards

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import app.cards2.ShadowDrawer
import app.ui.badge.CardBitmapCache
import app.ui.badge.CardSize
import kotlin.math.floor
import kotlin.math.max

class PlayingCardView(
    context: Context,
    private val cache: CardBitmapCache,
) : View(context) {

    /**
     * Multiplies every dp value into pixels. Sizes, positions and margins are given in dp.
     */
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val cardRect = RectF()
    private val shadowRect = RectF()
    private val glowRect = RectF()

    /** Card width in dp (logical points). */
    var widthPt: Float = 0f
        private set

    /** Current card to render. null = face-down. */
    var card: ParsedCard? = null
        private set
    var faceUp: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    var doubled: Boolean = false
        private set
    var shadowStyle: CardSize = CardSize.CARD
        private set

    /** Cached bitmaps — looked up lazily and cleared on setCard. */
    private var frontBitmap: Bitmap? = null
    private var frontDimBitmap: Bitmap? = null
    private var backBitmap: Bitmap? = null
    private var shadowBitmap: Bitmap? = null
    private var liftedShadowBitmap: Bitmap? = null
    private var glowBitmap: Bitmap? = null

    /** 0 = normal, 1 = fully dimmed. */
    var dim: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /** Glow intensity [0..1]. */
    var glow: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /** Lift progress [0..1]. */
    var lift: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    init {
        // With no outline provider the view has no outline, so the framework draws no elevation
        // shadow for it. Only the bitmap shadows appear.
        outlineProvider = null
    }

    /** Margin around card for shadow/glow room, in dp. */
    val marginPt: Float get() = Companion.marginPt

    /** View x/y in dp (without margin). */
    val cardX: Float
        get() = translationX / density + marginPt

    /**
     * cardX and cardY reverse applyTransform: translation in dp plus the margin gives back the x
     * and y that were passed in.
     */
    val cardY: Float
        get() = translationY / density + marginPt

    fun setCard(
        card: ParsedCard?,
        widthPt: Float,
        faceUp: Boolean = true,
        doubled: Boolean = false,
        shadowStyle: CardSize = CardSize.CARD,
    ) {
        // A width change is the only case that needs a new measure and layout. Other changes only
        // need fresh bitmaps and a redraw.
        val sizeChanged = widthPt != this.widthPt

        // When nothing changed, the method returns before the bitmap references are cleared, so
        // repeated calls with the same values cost nothing.
        if (!sizeChanged && card == this.card &&
            faceUp == this.faceUp && doubled == this.doubled &&
            shadowStyle == this.shadowStyle
        ) return

        this.widthPt = widthPt
        this.card = card
        this.faceUp = faceUp
        this.doubled = doubled
        this.shadowStyle = shadowStyle

        // Clear cached bitmaps — they'll be looked up in onDraw
        frontBitmap = null
        frontDimBitmap = null
        backBitmap = null
        shadowBitmap = null
        liftedShadowBitmap = null
        glowBitmap = null

        if (sizeChanged) {
            // The height is the width times 1.4, rounded down after adding 0.5. With width 60 and
            // density 2: floor(84.5)=84, so 168 px. Adding 26 dp of margin on both sides (104 px)
            // gives 224 by 272 px.
            val cardH = floor(widthPt * 1.4f + 0.5f) * density
            val mpx = marginPt * density * 2f
            val wPx = Math.round(widthPt * density + mpx)
            val hPx = Math.round(cardH + mpx)
            measure(
                MeasureSpec.makeMeasureSpec(wPx, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(hPx, MeasureSpec.EXACTLY),
            )
            // The view measures and lays itself out with exact specs, so its bounds hold the card
            // plus the margin on each side.
            layout(0, 0, wPx, hPx)
        }
        invalidate()
    }

    private fun drawLayer(canvas: Canvas, bitmap: Bitmap, rect: RectF, alpha: Float) {
        // Alpha is clamped to 0..1 and scaled to 0..255. For example, 0.5 becomes
        // round(127.5)=128.
        paint.alpha = Math.round(alpha.coerceIn(0f, 1f) * 255)
        canvas.drawBitmap(bitmap, null, rect, paint)
    }

    /** Bulk position and transform update. */
    fun applyTransform(
        x: Float, y: Float,
        rotation: Float,
        pivotScreenX: Float, pivotScreenY: Float,
        scaleY: Float, scaleX: Float,
    ) {
        val m = marginPt
        // Shifting left and up by the margin puts the card itself, not the view edge, at x and y.
        translationX = (x - m) * density
        translationY = (y - m) * density
        this.rotation = rotation
        // The pivot is given in screen dp and turned into view-local pixels. For x=100,
        // pivotScreenX=130 and margin 26, the pivot is 56 dp from the view's left edge.
        this.pivotX = (pivotScreenX - x + m) * density
        this.pivotY = (pivotScreenY - y + m) * density
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    override fun onDraw(canvas: Canvas) {
        val w = widthPt
        // Before the first setCard the width is 0, so nothing is drawn.
        if (w <= 0) return

        val m = marginPt
        val d = density
        val cx = m * d
        val cardH = floor(w * 1.4f + 0.5f) * d
        cardRect.set(cx, cx, cx + w * d, cx + cardH)

        if (shadowStyle != CardSize.NONE) {
            // Expand shadow rect by the shadow margin on each side
            val expand = 26f * d
            // The 26 dp expansion equals marginPt, so the shadow rectangle fills the whole view.
            shadowRect.set(
                cardRect.left - expand,
                cardRect.top - expand,
                cardRect.right + expand,
                cardRect.bottom + expand,
            )
            // Lift cross-fades the two shadows. At lift 0.25 the normal shadow is drawn at 0.75
            // alpha and the lifted one at 0.25. At 0 or 1 only one shadow is drawn.
            if (lift < 1f) {
                val sb = shadowBitmap ?: cache.getShadowBitmap(w, shadowStyle).also { shadowBitmap = it }
                if (sb != null) drawLayer(canvas, sb, shadowRect, 1f - lift)
            }
            if (lift > 0f) {
                val sb = liftedShadowBitmap ?: cache.getShadowBitmap(w, CardSize.LIFTED).also { liftedShadowBitmap = it }
                if (sb != null) drawLayer(canvas, sb, shadowRect, lift)
            }
        }

        // Glow
        if (glow > 0f) {
            // The 21 dp glow extent fits inside the 26 dp margin.
            val gm = 21f * d
            glowRect.set(
                cardRect.left - gm, cardRect.top - gm,
                cardRect.right + gm, cardRect.bottom + gm,
            )
            val gb = glowBitmap ?: run {
                // The glow bitmap is stored in the shared cache under a key built from the width.
                // Every view with the same width reuses one bitmap.
                CardBitmapCache.packKey(w, 4, 0, 0).let { key ->
                    cache.cache.get(key) as Bitmap? ?: run {
                        val scale = cache.scale
                        val mp = 21f
                        // The bitmap covers the card plus 21 units on each side, times the cache
                        // scale. For w=60 and scale 2 that is 204 by 252 px, with at least 1 px in
                        // each direction.
                        val bmpW = max(1, Math.round((w + 2 * mp) * scale))
                        val bmpH = max(1, Math.round((floor(w * 1.4f + 0.5f) + 2 * mp) * scale))
                        val b = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888)
                        val c = Canvas(b)
                        c.scale(scale, scale)
                        // Glow outline sits 3 points outside the card on each side
                        val radius = 0.085f * w + 3f
                        // The outline rectangle runs from 18 to mp+w+3, so it sits 3 units outside
                        // the card on every side. For w=60 the corner radius is 8.1.
                        val ox = mp - 3f
                        val oy = ox
                        val right = mp + w + 3f
                        val bottom = mp + floor(w * 1.4f + 0.5f) + 3f
                        val drawer = ShadowDrawer()
                        drawer.drawShadows(c, cache.fillPaint, ox, oy, right, bottom, radius, CardBitmapCache.glowLayers)
                        drawer.drawShadows(c, cache.fillPaint, ox, oy, right, bottom, radius, CardBitmapCache.outlineLayers)
                        cache.cache.put(key, b)
                        b
                    }
                }
            }.also { glowBitmap = it }
            drawLayer(canvas, gb, glowRect, glow)
        }

        val currentCard = card
        // A null card is drawn as the back, the same as a face-down card.
        if (currentCard == null || !faceUp) {
            // Face-down: draw the back
            val bb = backBitmap ?: cache.getBackBitmap(w).also { backBitmap = it }
            drawLayer(canvas, bb, cardRect, 1f)
        } else {
            // Face-up: draw front with optional dim crossfade
            if (dim < 1f) {
                // The plain front is drawn at full alpha whenever dim is below 1.
                val fb = frontBitmap ?: cache.getFaceBitmap(currentCard, w, false, doubled).also { frontBitmap = it }
                drawLayer(canvas, fb, cardRect, 1f)
            }
            // The dimmed front is laid over the plain front at alpha dim. At dim 1 only the dimmed
            // front is drawn.
            if (dim > 0f) {
                val dfb = frontDimBitmap ?: cache.getFaceBitmap(currentCard, w, true, doubled).also { frontDimBitmap = it }
                drawLayer(canvas, dfb, cardRect, dim)
            }
        }
    }

    /**
     * marginPt is the larger of the shadow extent (26) and the glow extent (21), so both fit
     * inside the view.
     */
    companion object {
        /** Margin in dp around the card for shadow/glow room. */
        val marginPt: Float = maxOf(26f, 21f)
    }
}
