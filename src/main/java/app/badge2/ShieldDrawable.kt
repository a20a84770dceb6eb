/*
 * Paints a rounded card hull in layers. An outer gradient shell comes first, then an inner
 * gradient panel clipped to its own rounded path, two radial side highlights, a cached floor
 * bitmap and a top rim. A cached zigzag seam bitmap is drawn last, outside the clip. Both bitmaps
 * are built lazily on the first draw after onBoundsChange clears them, so their size follows the
 * current bounds. Alpha reaches the hull through an offscreen layer and reaches the seam through
 * bitmapPaint.
 */
package app.badge2

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.layout2.CardLayoutMetrics
import app.math.scaleAround
import app.util.RoundBuilder
import app.badge2.GradientFactory.linearGradient
import app.badge2.GradientFactory.scaledRadialGradient
import app.util.AppHelpers.buildEvenStops
import app.util.AppHelpers.buildGradientStops

class ShieldDrawable(val layout: CardLayoutMetrics) : Drawable() {
  /**
   * The density comes from the system resources, not from any view's context; every dp offset
   * below multiplies by it.
   */
  val density = Resources.getSystem().displayMetrics.density

  val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
  val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

  /**
   * floorOffset and seamOffset are written only when their bitmap is created, and they stay valid
   * until that bitmap is cleared.
   */
  var floorBitmap: Bitmap? = null
  var floorOffset = 0f
  var seamBitmap: Bitmap? = null
  var seamOffset = 0
  val outerPath = Path()
  val innerPath = Path()
  val outerBounds = RectF()
  val innerBounds = RectF()
  var currentAlpha = 255

  override fun setAlpha(alpha: Int) {
    this.currentAlpha = alpha
    invalidateSelf()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    fillPaint.setColorFilter(colorFilter)
    invalidateSelf()
  }

  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    // Both cached bitmaps depend on the bounds size, so they are dropped here and rebuilt on the
    // next draw.
    floorBitmap = null
    seamBitmap = null
  }

  override fun draw(canvas: Canvas) {
    val bounds = bounds
    if (bounds.isEmpty) return

    // Outer rounded hull plus an inner panel inset by one density unit.
    val outer = outerBounds.apply { set(bounds) }
    val inner = innerBounds.apply {
      set(outer.left + density, outer.top + density, outer.right - density, outer.bottom - density)
    }
    RoundBuilder.forRadius(16f * density).fillPath(outer, outerPath)
    RoundBuilder.forRadius(15.6f * density).fillPath(inner, innerPath)

    // Below full opacity, everything up to restoreToCount is drawn into one layer that fades as a
    // unit, so overlapping fills don't show through each other.
    val layerCount = if (currentAlpha < 255) {
      canvas.saveLayerAlpha(outer, currentAlpha)
    } else {
      canvas.save()
    }
    fillPaint.shader = linearGradient(90f, outer, outerGradient)
    canvas.drawPath(outerPath, fillPaint)

    // The clip stays in force until restoreToCount, so the highlights, the floor and the rim are
    // all trimmed to the inner rounded panel.
    canvas.clipPath(innerPath)
    fillPaint.shader = linearGradient(180f, inner, innerGradient)
    canvas.drawPath(innerPath, fillPaint)

    val width = inner.width()
    val height = inner.height()
    // The left highlight starts 0.32 of the width left of the panel and is 0.85 wide. For width
    // 200 it spans inner.left - 64 to inner.left + 106, and the part outside the panel is clipped.
    val highlightLeft = RectF(
      inner.left - width * 0.32f,
      inner.top - height * 0.1f,
      0f,
      0f,
    ).apply {
      right = left + width * 0.85f
      bottom = top + height * 0.95f
    }
    fillPaint.shader = scaledRadialGradient(highlightLeft, 0.4f, 0.35f, leftBandGradient)
    canvas.drawRect(highlightLeft, fillPaint)

    val highlightRight = RectF(
      inner.right + width * 0.32f - width * 0.85f,
      inner.top - height * 0.1f,
      0f,
      0f,
    ).apply {
      right = left + width * 0.85f
      bottom = top + height * 0.95f
    }
    fillPaint.shader = scaledRadialGradient(highlightRight, 0.6f, 0.35f, rightBandGradient)
    canvas.drawRect(highlightRight, fillPaint)

    // The floor covers at most the lower 48 density units of the inner panel.
    val floor = floorBitmap ?: run {
      val center = width / 2
      val baseline = 14f * density + height
      // The offset keeps the floor at most 48 dp tall and anchors it to the panel bottom. Height
      // 150 at density 2 gives offset 54 and a 96-pixel bitmap, while height 80 gives offset 0.
      val offset = (height - 48f * density).coerceAtLeast(0f)
      floorOffset = offset
      val bitmapWidth = width.toInt().coerceAtLeast(1)
      val bitmapHeight = (height - offset).toInt().coerceAtLeast(1)
      ShadowBitmapCache.createShadowBitmap(
        "floor:$bitmapWidth:$bitmapHeight:${layout.width}",
        bitmapWidth,
        bitmapHeight,
        0,
        emptyList(),
        FloorPainter(this, width, density, center, baseline),
      ).also { floorBitmap = it }
    }
    canvas.drawBitmap(floor, inner.left, inner.top + floorOffset, bitmapPaint)

    // Thin highlight rim along the top edge of the inner panel.
    val tubeInset = 20f * density
    val tubeYStart = inner.top
    val tubeYEnd = tubeYStart + density

    val rimLeft = inner.left + tubeInset
    val rimRight = inner.right - tubeInset
    // No stop array is given, so the three band colours spread evenly: transparent at both ends of
    // the rim and most opaque in the middle.
    fillPaint.shader = LinearGradient(
      rimLeft, 0f,
      rimRight, 0f,
      bandColors,
      null,
      Shader.TileMode.CLAMP,
    )
    canvas.drawRect(rimLeft, tubeYStart, rimRight, tubeYEnd, fillPaint)
    fillPaint.shader = null

    // The seam is drawn after this restore, outside the clip and the alpha layer, so it must apply
    // currentAlpha itself through bitmapPaint.
    canvas.restoreToCount(layerCount)

    // The seam bolt is cached once per size; its glow padding shifts the draw position.
    var seam = seamBitmap
    if (seam == null) {
      val layers = listOf(
        ShadowLayer(
          0f,
          0f,
          1.5f * density,
          -1933011201,
        ),
      )
      // The bitmap is padded for the glow, so the draw position below subtracts seamOffset on both
      // axes to keep the bolt in place.
      seamOffset = ShadowBitmapCache.totalShadowPadding(layers)
      val seamLength = layout.seamEnd - layout.seamStart
      val seamWidth = tubeInset.toInt()
      val seamHeight = (seamLength * density).toInt()
      seam = ShadowBitmapCache.createShadowBitmap(
        "seam-bolt:$seamWidth:$seamHeight",
        seamWidth,
        seamHeight,
        seamOffset,
        layers,
        BoltPainter(seamLength, density),
      )
      seamBitmap = seam
    }
    bitmapPaint.alpha = (currentAlpha * 1.0f).toInt()
    // Subtracting 10 dp from centerX centres the 20 dp wide bitmap. Vertically, the seam starts
    // (seamStart - cardTop) × density below the hull top.
    canvas.drawBitmap(
      seam,
      outer.centerX() - 10 * density - seamOffset.toFloat(),
      (layout.seamStart - layout.cardTop) * density + outer.top - seamOffset.toFloat(),
      bitmapPaint,
    )
    // The alpha is reset so the floor bitmap, which is drawn with the same paint inside the alpha
    // layer, is not faded a second time on the next draw.
    bitmapPaint.alpha = 255
  }

  companion object {
    /**
     * The colours and stops pair one to one, and BoltPainter reuses both for its vertical
     * gradient.
     */
    val gradientColors = intArrayOf(16731501, -34160, -1, -8407809, 3111935)
    val gradientStops = floatArrayOf(0f, 0.3f, 0.5f, 0.7f, 1f)

    val outerGradient = buildGradientStops(
      *arrayOf(
        -855685532 to 0f,
        -2134402049 to 0.5f,
        -867791617 to 1f,
      ),
    )
    val innerGradient = buildEvenStops(-1727133664, -1039661804)
    val leftBandGradient = buildGradientStops(
      *arrayOf(
        1124019541 to 0f,
        16723285 to 0.62f,
        16723285 to 1f,
      ),
    )
    val rightBandGradient = buildGradientStops(
      *arrayOf(
        1194294271 to 0f,
        3111935 to 0.62f,
        3111935 to 1f,
      ),
    )
    val bandColors = intArrayOf(
      0x00FFFFFF,
      0x8CFFFFFF.toInt(),
      0x00FFFFFF,
    )

    /** Fills the perspective-projected quad spanning [left]..[right] and [top]..[bottom]. */
    @JvmStatic
    fun drawProjectedQuad(
      path: Path,
      canvas: Canvas,
      paint: Paint,
      originY: Float,
      scale: Float,
      tilt: Float,
      offsetX: Float,
      spanX: Float,
      offsetY: Float,
      spanY: Float,
      left: Float,
      top: Float,
      right: Float,
      bottom: Float,
    ) {
      path.reset()
      path.moveTo(
        projectX(originY, scale, tilt, offsetX, spanX, left, top),
        projectY(originY, scale, tilt, offsetY, spanY, top),
      )
      path.lineTo(
        projectX(originY, scale, tilt, offsetX, spanX, right, top),
        projectY(originY, scale, tilt, offsetY, spanY, top),
      )
      path.lineTo(
        projectX(originY, scale, tilt, offsetX, spanX, right, bottom),
        projectY(originY, scale, tilt, offsetY, spanY, bottom),
      )
      path.lineTo(
        projectX(originY, scale, tilt, offsetX, spanX, left, bottom),
        projectY(originY, scale, tilt, offsetY, spanY, bottom),
      )
      path.close()
      canvas.drawPath(path, paint)
    }

    /** Projects an x coordinate, scaling it around the span center by a depth-based factor. */
    @JvmStatic
    fun projectX(originY: Float, scale: Float, tilt: Float, offsetX: Float, spanX: Float, x: Float, y: Float): Float {
      // The factor is focal / (focal - depth × tilt). With scale 1, tilt 0.5 and depth 40 it is
      // 240/220 ≈ 1.09, and tilt 0 leaves x unscaled. Depth × tilt must stay below focal for a
      // finite, unmirrored result.
      val focal = scale * 240.0f
      return (x - spanX / 2) * (focal / (focal - (y - originY) * tilt)) + offsetX
    }

    /** Projects a y coordinate with the same depth-based factor as [projectX]. */
    @JvmStatic
    fun projectY(originY: Float, scale: Float, tilt: Float, offsetY: Float, spanY: Float, y: Float): Float {
      val depth = y - originY
      val focal = scale * 240.0f
      // This passes depth rather than y, with the same factor projectX computes for that y.
      return scaleAround(depth, spanY, focal / (focal - tilt * depth), offsetY)
    }
  }
}
