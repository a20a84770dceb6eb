package app.cards2

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import java.util.concurrent.ConcurrentHashMap

/**
 * A small reusable helper to draw multiple translated shadows underneath a card or panel.
 * Instantiate once, call [draw] per render.
 */
class ShadowDrawer {
  private val path = Path()
  private val layerBounds = RectF()
  private val roundRect = RectF()

  fun draw(canvas: Canvas, paint: Paint, f: RectF, outer: Float, layers: List<CardShadow>, alpha: Float) {
    drawShadows(canvas, paint, f.left, f.top, f.right, f.bottom, outer, layers, alpha)
  }

  /** Draws each layer around the rounded rect [l], [t], [r], [b]; the rect itself is clipped out so only the shadow outside it shows. */
  fun drawShadows(
      c: Canvas, paint: Paint,
      l: Float, t: Float, r: Float, b: Float, outer: Float,
      layers: List<CardShadow>, alpha: Float = 1f,
      inset: Float = 0f
  ) {
    if (layers.isEmpty() || alpha <= 0f) return
    val roundRect = roundRect
    roundRect.set(l, t, r, b)
    val path = path.also { it.rewind() }
    path.addRoundRect(roundRect, outer, outer, Path.Direction.CW)
    val count = c.save()
    // Punches the card's own rounded rect out of the clip, so blurred or offset layers only show
    // outside it; restoreToCount below undoes it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) c.clipOutPath(path) else @Suppress("DEPRECATION") c.clipPath(path, Region.Op.DIFFERENCE)
    // The paint is borrowed from the caller, so shader, mask filter and style are saved here and
    // put back after the loop.
    val originalShader = paint.shader
    val originalMask = paint.maskFilter
    paint.shader = null
    val originalStyle = paint.style
    paint.style = Paint.Style.FILL
    for (shadow in layers) {
      paint.color = shadow.color.toInt()
      // Scales the layer color's own alpha by the overall alpha, e.g. 0x80 (128) at alpha 0.5
      // gives 64; truncation rounds down.
      paint.alpha = (paint.alpha * alpha).toInt()
      // A blur of zero or less clears the mask filter, so a previous layer's blur never carries
      // over.
      paint.maskFilter = shadow.blur.takeIf { it > 0f }?.let { getBlurFilter(it) }
      // The inset grows each layer outward on all sides around the offset rect, and the corner
      // radius grows with it so the curve stays concentric.
      layerBounds.set(l + shadow.offsetX - inset, t + shadow.offsetY - inset, r + shadow.offsetX + inset, b + shadow.offsetY + inset)
      val shadowOuter = if (outer > 0f) outer + inset else 0f
      c.drawRoundRect(layerBounds, shadowOuter, shadowOuter, paint)
    }
    paint.maskFilter = originalMask
    paint.shader = originalShader
    paint.style = originalStyle
    c.restoreToCount(count)
  }

  companion object {
    /** Blur filters keyed by blur and reused across draws; `ConcurrentHashMap` puts converge on a single shared instance under contention. */
    private val blurFilterCache = ConcurrentHashMap<Float, BlurMaskFilter>()

    /**
     * Nothing reads or writes this map.
     */
    private val sharedCache = ConcurrentHashMap<Any, Any>()

    /** Builds and caches a BlurMaskFilter for [blur], converting the blur into the filter radius. */
    private fun getBlurFilter(blur: Float): BlurMaskFilter? {
      return blurFilterCache.getOrPut(blur) {
        // Converts blur to a radius, e.g. blur 10 gives (5 - 0.5) / 0.57735 ≈ 7.79; blur 1 would
        // give 0, so it is floored at 0.01.
        val scaled = maxOf(0.01f, (blur / 2 - 0.5f) / 0.57735f)  // radius never goes below 0.01
        BlurMaskFilter(scaled, BlurMaskFilter.Blur.NORMAL)
      }
    }
  }
}
