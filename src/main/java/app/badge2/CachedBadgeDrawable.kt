/*
 * Draws a team badge by rendering it once into a bitmap through ShadowBitmapCache, with a
 * BadgeRenderer as the painter, then reuses that bitmap on later draws until the bounds change.
 * Alpha and colour filter are set on the blit paint, so they take effect without rebuilding the
 * bitmap.
 */
package app.badge2

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.layout2.SeatColors
import app.lanrerel.Team

class CachedBadgeDrawable(
    var icon: Team,
    var style: AvatarMode = AvatarMode.FILLED,
    private val overrideColor: Int? = null,
) : Drawable() {
    private val paint: Paint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * Null means the next draw rebuilds the bitmap at the current bounds size.
     */
    private var cachedBitmap: Bitmap? = null
    private var inset: Int = 0

        override fun draw(canvas: Canvas) {
            val bounds = getBounds()
            if (bounds.isEmpty) return
            val bitmap = cachedBitmap ?: run {
                val w = bounds.width()
                val h = bounds.height()
                val density = Resources.getSystem().displayMetrics.density
                val colors = SeatColors.paletteFor(icon)
                val fillColor = overrideColor ?: colors.accentColor
                // Only FILLED badges get a shadow layer, centred, in the fill colour, with radius
                // 7 dp: at density 3 that is 21 px.
                val shadows = if (style == AvatarMode.FILLED) {
                    listOf(
                        ShadowLayer(
                            0f,
                            0f,
                            7f * density,
                            fillColor,
                        )
                    )
                } else {
                    emptyList<ShadowLayer>()
                }
                // The padding is stored so draw can offset the bitmap by it, for example
                // bounds.left 10 with inset 8 draws at x = 2.
                inset = ShadowBitmapCache.totalShadowPadding(shadows)
                // The key joins icon, style, fill colour and size, so badges that differ in any of
                // these get separate cache keys.
                val key = "hex:" + icon.name + ":" + style.name + ":" + fillColor + ":" + w + ":" + h
                ShadowBitmapCache.createShadowBitmap(
                    key,
                    w,
                    h,
                    inset,
                    shadows,
                    BadgeRenderer(w, h, this, colors, density),
                ).also { cachedBitmap = it }
            }
            canvas.drawBitmap(bitmap, (bounds.left - inset).toFloat(), (bounds.top - inset).toFloat(), paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        /**
         * New bounds can change the size, so the bitmap is dropped and rebuilt on the next draw.
         */
        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            cachedBitmap = null
        }
    }
