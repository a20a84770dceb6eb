/*
 * Runs end-of-animation work only when the animation was not cancelled, tracked by one boolean
 * flag. Cancel sets the flag for kinds 0, 1 and 3, and the end callback reads it. Kind 0 clears
 * the flag again at start, and kind 1 clears it at end. For kind 2 the flag instead means the view
 * is made visible at start and is never hidden at end.
 */
package app.animation3

import app.adapter2.FloatAnimatorHolder
import app.chat.message.ChatActionFunction
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Animator listener whose behaviour is selected by [kind]; [initialCancelled] records a
 * cancellation, or for kind 2 whether the view is shown when the animation starts.
 */
class AnimationStateListener : AnimatorListenerAdapter {
    val kind: Int
    val target: Any
    var initialCancelled: Boolean = false

    constructor(target: Any, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 2: when showOnStart is true, the view becomes visible at start; when it is false, the
     * view is set invisible at end.
     */
    constructor(view: View, showOnStart: Boolean) : super() {
        kind = 2
        initialCancelled = showOnStart
        target = view
    }

    constructor(holder: FloatAnimatorHolder) : super() {
        kind = 1
        target = holder
        initialCancelled = false
    }

    override fun onAnimationCancel(onAnimationCancel: Animator) {
        when (kind) {
            0 -> {
                initialCancelled = true
            }
            1 -> {
                initialCancelled = true
            }
            3 -> {
                initialCancelled = true
            }
            else -> {
                super.onAnimationCancel(onAnimationCancel)
            }
        }
    }

    override fun onAnimationEnd(onAnimationEnd: Animator) {
        when (kind) {
            0 -> {
                val controller = target as ViewAnimationController
                controller.animState = 0
                controller.currentAnimator = null
                // Sets the view invisible (4) only on an uncancelled run; a cancelled run leaves
                // the visibility set at start.
                if (!initialCancelled) {
                    controller.view.setInternalVisibility(4, false)
                }
            }
            1 -> {
                // A cancelled run consumes the flag here and skips the update, so the next run of
                // the same listener starts uncancelled.
                if (initialCancelled) {
                    initialCancelled = false
                    return
                }
                val holder = target as FloatAnimatorHolder
                // An animated value of exactly 0 at the end sets state 0 and calls setState(0);
                // any other value sets state 2 and redraws the list.
                if ((holder.showHideAnimator.animatedValue as Float) == 0.0f) {
                    holder.animationState = 0
                    holder.setState(0)
                } else {
                    holder.animationState = 2
                    holder.recyclerView.invalidate()
                }
            }
            2 -> {
                if (!initialCancelled) {
                    (target as View).visibility = 4
                }
            }
            else -> {
                // Kind 3 and any other kind without a branch run the stored function once, unless
                // the run was cancelled.
                if (!initialCancelled) {
                    (target as ChatActionFunction)()
                }
            }
        }
    }

    override fun onAnimationStart(onAnimationStart: Animator) {
        when (kind) {
            0 -> {
                val controller = target as ViewAnimationController
                controller.view.setInternalVisibility(0, false)
                controller.animState = 1
                controller.currentAnimator = onAnimationStart
                // Clearing the flag at each start lets the listener be reused; otherwise a cancel
                // from an earlier run would suppress this run's end handling.
                initialCancelled = false
            }
            2 -> {
                if (initialCancelled) {
                    (target as View).visibility = 0
                }
            }
            else -> {
                super.onAnimationStart(onAnimationStart)
            }
        }
    }
}
