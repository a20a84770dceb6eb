/*
 * Forwards the four Animator callbacks to one of two targets chosen by the constructor: a
 * ValnoToDialogFragment or an SVGAImageView. For the fragment, only the end event does any work.
 * It finishes the switch from the waiting content to the result content. For the view, each
 * callback first reads the reference and does nothing once the view has been collected.
 */
package app.valnoto

import android.animation.Animator
import android.view.ViewGroup
import com.opensource.svgaplayer.SVGAImageView
import java.lang.ref.WeakReference

// owner 0: result transition of the lucky bag fragment; otherwise a weakly held SVGA view.
class AnimationCallbackListener private constructor(private val owner: Int, private val variant: Any) :
    Animator.AnimatorListener {
  constructor(fragment: ValnoToDialogFragment) : this(0, fragment)

  /**
   * The view is held weakly so a running animator does not keep it alive, which is why every view
   * branch checks for null.
   */
  constructor(view: SVGAImageView) : this(1, WeakReference(view))

  private fun onCancelHook(animation: Animator) {

  }

  private fun onRepeatHook(animation: Animator) {

  }

  private fun onStartHook(animation: Animator) {

  }

  override fun onAnimationCancel(animation: Animator) {
    when (this.owner) {
      0 -> onCancelHook(animation)
      else -> {
        val view = (this.variant as WeakReference<SVGAImageView?>).get()
        if (view != null) {
          view.b = false
        }
      }
    }
  }

  override fun onAnimationEnd(animation: Animator) {
    when (this.owner) {
      0 -> {
        val fragment = this.variant as ValnoToDialogFragment
        // 8 is View.GONE. Both alphas are reset to 1 so the views end fully opaque whatever the
        // animation left.
        fragment.waitContent.visibility = 8
        fragment.waitContent.alpha = 1.0f
        fragment.resultContent.alpha = 1.0f
        val params = fragment.cardContainer.layoutParams as ViewGroup.LayoutParams
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. Reassigning layoutParams is what makes the
        // container apply the new height.
        params.height = -2
        fragment.cardContainer.layoutParams = params
      }
      else -> {
        val view = (this.variant as WeakReference<SVGAImageView?>).get()
        if (view != null) {
          SVGAImageView.b(view)
        }
      }
    }
  }

  override fun onAnimationRepeat(animation: Animator) {
    when (this.owner) {
      0 -> onRepeatHook(animation)
      else -> {
        val view = (this.variant as WeakReference<SVGAImageView?>).get()
        if (view != null) {
          val callback = view.callback
          if (callback != null) {
            callback.l()
          }
        }
      }
    }
  }

  override fun onAnimationStart(animation: Animator) {
    when (this.owner) {
      0 -> onStartHook(animation)
      else -> {
        val view = (this.variant as WeakReference<SVGAImageView?>).get()
        if (view != null) {
          view.b = true
        }
      }
    }
  }
}
