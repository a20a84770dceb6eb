package app.dordemex.rates

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Base view that draws [drawer] onto an off-screen [cacheBitmap]
 * at the device's display density and displays it through a single
 * [Canvas.drawBitmap] call.
 *
 * The cache is rebuilt on the next draw when:
 *  - [setBounds] sets a different rectangle
 *  - [invalidateCache] is called explicitly
 *
 * Cache is at display density. The cache origin is snapped to the pixel
 * grid so the blit is 1:1.
 *
 * Subclasses may override [drawContent] or supply a [drawer] lambda.
 */
open class CachedDrawView(
    context: Context,
    private val drawer: ((Canvas) -> Unit)? = null
) : View(context) {

    val density = resources.displayMetrics.density
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var cacheBitmap: Bitmap? = null
    private var cacheX = 0f
    private var cacheY = 0f
    val bounds = RectF()
    private var dirty = true
    var renders = 0
        private set

    init {
        outlineProvider = null
    }

    fun invalidateCache() {
        dirty = true
        invalidate()
    }

    /** Draw the view's content onto [canvas]. Default invokes [drawer]. */
    open fun drawContent(canvas: Canvas) {
        drawer?.invoke(canvas)
    }

    /** Set the view's bounds and mark the cache dirty if anything changed. */
    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        // Exact float comparison: only an identical rectangle skips the rebuild.
        if (bounds.left == left && bounds.top == top
            && bounds.right == right && bounds.bottom == bottom
        ) return
        bounds.set(left, top, right, bottom)
        invalidateCache()
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The bitmap is released on detach and dirty is set, so a reattached view rebuilds its
        // cache on the next draw.
        cacheBitmap?.recycle()
        cacheBitmap = null
        dirty = true
    }

    override fun onDraw(canvas: Canvas) {
        // An empty rectangle draws nothing and leaves any existing cache untouched.
        if (bounds.isEmpty) return

        if (dirty) {
            // Cleared before drawing, so an invalidateCache call made from inside drawContent
            // marks the cache dirty again for the next frame.
            dirty = false
            renders++

            val d = density
            // The origin is floored to whole device pixels so the blit lands on the pixel grid;
            // e.g. left 10.3 at density 2 gives floor(20.6)/2 = 10.0.
            val qX = floor(bounds.left * d) / d
            val qY = floor(bounds.top * d) / d
            // Width runs from the snapped origin, not from bounds.left, so the fractional offset
            // lost by flooring is still covered; ceil rounds up any partial last pixel, and a
            // zero-size result is raised to 1 because a bitmap cannot be created with zero width
            // or height.
            val cW = (ceil(((bounds.right - qX) * d)).toInt()).coerceAtLeast(1)
            val cH = (ceil(((bounds.bottom - qY) * d)).toInt()).coerceAtLeast(1)

            // A same-size bitmap is cleared and reused; any other size recycles the old one before
            // allocating, so only one cache bitmap is held at a time.
            val bmp = cacheBitmap?.let {
                if (it.width == cW && it.height == cH) {
                    it.eraseColor(Color.TRANSPARENT)
                    it
                } else {
                    it.recycle()
                    Bitmap.createBitmap(cW, cH, Bitmap.Config.ARGB_8888).also {
                        cacheBitmap = it
                    }
                }
            } ?: Bitmap.createBitmap(cW, cH, Bitmap.Config.ARGB_8888).also {
                cacheBitmap = it
            }

            cacheX = qX
            cacheY = qY

            val c = Canvas(bmp)
            // Content draws in view units: scale to device pixels, then shift so the snapped
            // origin maps to bitmap pixel 0,0.
            c.scale(d, d)
            c.translate(-qX, -qY)

            drawContent(c)
        }

        cacheBitmap?.let {
            // Cache coordinates are in view units, so they are scaled by density to match the
            // device-pixel canvas.
            canvas.drawBitmap(it, cacheX * density, cacheY * density, paint)
        }
    }
}
