/*
 * Draws a translucent white six-point shape filling its bounds, with a white close icon centred on
 * top, for use on a ScoreboardView. Each draw rebuilds the outline into the reused path and
 * re-bounds the icon from the host's density, so size changes take effect on the next draw. Alpha
 * and colour filter reach only the shape's paint, never the icon.
 */
package app.layout4

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import app.badge2.AvatarPalette
import app.badge2.IconDrawable
import app.shape.ShapeBuilder

internal class CloseButtonDrawable(host: ScoreboardView):Drawable()
{
	val host = host
	val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x1FFFFFFF }
	val icon = IconDrawable(AvatarPalette.CLOSE, 0xFFFFFFFF.toInt())
	val path = Path()

	override fun draw(canvas: Canvas) {
		val rect = RectF(bounds)
		val colorFilter = ShapeBuilder().point(0.5f, 0f, 0f, 0f)
			.point(1f, 0f, 0.25f, 0f)
			.point(1f, 0f, 0.75f, 0f)
			.point(0.5f, 0f, 1f,  0f)
			.point(0f, 0f, 0.75f,  0f)
			.point(0f, 0f, 0.25f,  0f)
			.build()
		colorFilter.fillPath(rect, path)
		canvas.drawPath(path, paint)
		// Half the icon's side: at density 2 this is 10 px, so the icon is a 20 px square centred
		// on the bounds.
		val halfSize = host.density * 5f
		icon.setBounds(
			(rect.centerX() - halfSize).toInt(), (rect.centerY() - halfSize).toInt(),
			(rect.centerX() + halfSize).toInt(), (rect.centerY() + halfSize).toInt(),
		)
		icon.draw(canvas)
	}

	override fun setAlpha(alpha: Int) {
		paint.alpha = alpha
	}

	override fun setColorFilter(colorFilter: ColorFilter?) {
		paint.colorFilter = colorFilter
	}

	override fun getOpacity(): Int {
		return PixelFormat.TRANSLUCENT
	}
}
