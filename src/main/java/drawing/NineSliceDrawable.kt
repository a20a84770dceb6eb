/*
 * Draws a bitmap as a nine-slice image. The four corners are fitted into fixed insets, the four
 * edges stretch along one axis, and the centre stretches along both. The constructor clamps the
 * source slice sizes to the bitmap, and NineSliceInsets.of gives the destination insets. On each
 * draw, those insets are shrunk to fit the bounds and nine drawSegment calls are made, each
 * copying one source rectangle into one destination rectangle with the shared paint. Alpha and
 * colour filter changes go to that paint, so they affect all nine slices.
 */
package drawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class NineSliceDrawable(
    private val bitmap: Bitmap,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val bitmapWidth = bitmap.width
    private val bitmapHeight = bitmap.height
    private val leftWidth = left.coerceIn(0, bitmapWidth)
    private val topHeight = top.coerceIn(0, bitmapHeight)
    /**
     * Right and bottom are clamped to what the left or top slice leaves over: a 30-wide bitmap
     * with left 20 and right 20 gets rightWidth 10.
     */
    private val rightWidth = right.coerceIn(0, bitmapWidth - leftWidth)
    private val bottomHeight = bottom.coerceIn(0, bitmapHeight - topHeight)
    private val insets = NineSliceInsets.of(bitmapWidth, bitmapHeight, leftWidth, topHeight, rightWidth, bottomHeight)

    override fun draw(canvas: Canvas) {
        // Canvas throws when asked to draw a recycled bitmap, so drawing stops here instead.
        if (bitmap.isRecycled) return
        val bounds = bounds
        val width = bounds.width()
        val height = bounds.height()
        if (width <= 0 || height <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0) return

        // The insets are shrunk so that opposite slices never overlap inside the bounds.
        val leftInset = insets.left.coerceAtMost(width / 2)
        // For example, a width of 50 with insets of 40 and 40 gives 25 and 25, while insets of 10
        // and 60 give 10 and 40.
        val rightInset = insets.right.coerceAtMost(width - leftInset)
        val topInset = insets.top.coerceAtMost(height / 2)
        val bottomInset = insets.bottom.coerceAtMost(height - topInset)

        // Start of the right column and bottom row in the bitmap; a 30-wide bitmap with rightWidth
        // 10 gives srcRight 20.
        val srcRight = bitmapWidth - rightWidth
        val srcBottom = bitmapHeight - bottomHeight
        val dstLeft = bounds.left
        val dstRight = bounds.right
        val dstTop = bounds.top
        val dstBottom = bounds.bottom
        val innerLeft = dstLeft + leftInset
        val innerRight = dstRight - rightInset
        val innerTop = dstTop + topInset
        val innerBottom = dstBottom - bottomInset

        // Corners first, then the edges, then the centre.
        drawSegment(canvas, NONE, NONE, leftWidth, topHeight, dstLeft, dstTop, innerLeft, innerTop)
        // Corner source sizes come from the bitmap while the destination sizes come from the
        // insets, so a corner is scaled whenever the two differ.
        drawSegment(canvas, srcRight, NONE, bitmapWidth, topHeight, innerRight, dstTop, dstRight, innerTop)
        drawSegment(canvas, NONE, srcBottom, leftWidth, bitmapHeight, dstLeft, innerBottom, innerLeft, dstBottom)
        drawSegment(canvas, srcRight, srcBottom, bitmapWidth, bitmapHeight, innerRight, innerBottom, dstRight, dstBottom)
        // The top and bottom edges stretch horizontally between innerLeft and innerRight.
        drawSegment(canvas, leftWidth, NONE, srcRight, topHeight, innerLeft, dstTop, innerRight, innerTop)
        drawSegment(canvas, leftWidth, srcBottom, srcRight, bitmapHeight, innerLeft, innerBottom, innerRight, dstBottom)
        // The left and right edges stretch vertically between innerTop and innerBottom.
        drawSegment(canvas, NONE, topHeight, leftWidth, srcBottom, dstLeft, innerTop, innerLeft, innerBottom)
        drawSegment(canvas, srcRight, topHeight, bitmapWidth, srcBottom, innerRight, innerTop, dstRight, innerBottom)
        drawSegment(canvas, leftWidth, topHeight, srcRight, srcBottom, innerLeft, innerTop, innerRight, innerBottom)
    }

    fun drawSegment(
        canvas: Canvas,
        srcLeft: Int,
        srcTop: Int,
        srcRight: Int,
        srcBottom: Int,
        dstLeft: Int,
        dstTop: Int,
        dstRight: Int,
        dstBottom: Int
    ) {
        // A slice is skipped when its source or destination is empty, such as a zero leftWidth or
        // an inset clamped down to 0.
        if (srcRight - srcLeft <= 0 || srcBottom - srcTop <= 0 || dstRight - dstLeft <= 0 || dstBottom - dstTop <= 0) {
            return
        }
        canvas.drawBitmap(
            bitmap,
            Rect(srcLeft, srcTop, srcRight, srcBottom),
            Rect(dstLeft, dstTop, dstRight, dstBottom),
            paint
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * -1 means no intrinsic size, so the drawable always fills whatever bounds it is given.
     */
    override fun getIntrinsicWidth(): Int = -1

    override fun getIntrinsicHeight(): Int = -1

    override fun getMinimumWidth(): Int = NONE

    override fun getMinimumHeight(): Int = NONE

    companion object {
        /**
         * Used both as the source origin for the left column and top row and as the minimum size.
         */
        const val NONE = 0
    }
}
