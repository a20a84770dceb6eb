/*
 * Moves a view's bottom margin along with inset animations whose type mask includes bit 8. onStart
 * sets controller.imeAnimating, onProgress recomputes the margin on each frame while the view is
 * visible, and onEnd clears the flag and recomputes the margin once more from the root window
 * insets. The margin is getInsets(8).bottom minus getInsets(519).bottom, clamped at zero, and
 * controller.defaultBottomMargin is used when that result is zero.
 */
package app.lantaren.chat3

import android.view.View
import animation.AnimationBounds
import compat.ArchiveQuery
import compat.Holder
import androidx.core.view.ViewCompat
import compat.WindowInsetsCompatHelper
import constraint.ConstraintParams
import kotlin.jvm.internal.E_2

class ChatInsetsCallback(val controller: RoomChatController, val view: View, val bottomInset: E_2) : ArchiveQuery(1) {
  override fun onEnd(animation: Holder) {
    if ((animation.impl.getTypeMask() and 8) != 0) {
      controller.imeAnimating = false
      val insets = ViewCompat.getRootWindowInsets(view)
      val ime = insets?.impl?.getInsets(8)
      val gestureInsets = insets?.impl?.getInsets(519)
      // Keyboard height above the bottom system insets, never negative.
      var bottom = 0
      if (ime != null && gestureInsets != null) {
        val difference = ime.bottom - gestureInsets.bottom
        if (difference >= 0) {
          bottom = difference
        }
      }
      val layoutParams = view.layoutParams as? ConstraintParams
      if (layoutParams != null) {
        // Example: insets of 900 and 120 give a 780 px margin, while 100 and 120 give 0, so the
        // default margin applies.
        val margin = if (bottom > 0) bottom else controller.defaultBottomMargin
        if (layoutParams.bottomMargin != margin) {
          layoutParams.bottomMargin = margin
          // Reassigning layoutParams requests a new layout, so this is skipped when the margin has
          // not changed.
          view.layoutParams = layoutParams
        }
      }
    }
  }

  override fun onProgress(
      insets: WindowInsetsCompatHelper,
      runningAnimations: List<Holder>,
  ): WindowInsetsCompatHelper =
      insets.also {
        // 0 is View.VISIBLE; for a hidden view the insets pass through with no side effect.
        if (view.visibility == 0) {
          val impl = it.impl
          val bottom =
              (impl.getInsets(8).bottom - impl.getInsets(519).bottom).coerceAtLeast(0).also { value ->
                if (value != bottomInset.a) {
                  bottomInset.a = value
                }
              }
          val layoutParams = view.layoutParams as? ConstraintParams
          if (layoutParams != null) {
            val margin = if (bottom > 0) bottom else controller.defaultBottomMargin
            if (layoutParams.bottomMargin != margin) {
              layoutParams.bottomMargin = margin
              view.layoutParams = layoutParams
            }
          }
        }
      }

  override fun onStart(animation: Holder, bounds: AnimationBounds): AnimationBounds =
      bounds.also {
        if ((animation.impl.getTypeMask() and 8) != 0) {
          controller.imeAnimating = true
        }
      }
}
