/*
 * Gives views a rounded-rectangle outline whose shape depends on variant.
 */
package app.games.cardgame

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundRectOutlineProvider(
  val radius: Float,
  val variant: Int,
) : ViewOutlineProvider() {
  override fun getOutline(view: View, outline: Outline) {
    when (variant) {
      0 -> {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
        // Variant 0 fits the view exactly, with a faint 0.6 outline alpha.
        outline.alpha = 0.6f
      }
      // Other variants push the bottom edge down by radius, so only the top corners look rounded:
      // height 100 with radius 12 gives 112.
      1 -> outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
      else -> outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
    }
  }
}
