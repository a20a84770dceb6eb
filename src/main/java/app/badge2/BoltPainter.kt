/*
 * Strokes a 15-point zigzag whose x alternates between 7.5 and 12.5 times scale, over a height of
 * length times scale, using the shield's shared vertical gradient.
 */
package app.badge2

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader

/** Draws the zigzag bolt that runs down the shield seam, [length] units tall at [scale]. */
class BoltPainter(
  val length: Float,
  val scale: Float,
) : (Canvas) -> Unit {
  override fun invoke(canvas: Canvas) {
    val step = length / 14
    val path = Path()
    // i runs from 0 to 14, so y ends at length × scale; for example, length 70 and scale 2 give
    // step 5 and a point every 10 pixels down to 140.
    for (i in 0..14) {
      val x = (if (i % 2 == 1) 12.5f else 7.5f) * scale
      val y = i * step * scale
      if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = 1.2f * scale
    paint.strokeJoin = Paint.Join.ROUND
    paint.shader = LinearGradient(
      0f, 0f,
      0f, length * scale,
      ShieldDrawable.gradientColors,
      ShieldDrawable.gradientStops,
      Shader.TileMode.CLAMP,
    )
    canvas.drawPath(path, paint)
  }
}
