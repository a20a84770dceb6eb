/*
 * Drives per-frame view updates from an animator, and only kind 3 acts: it lifts and enlarges an
 * image and its label in step.
 */
package app.voice.room2

import android.animation.ValueAnimator
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

/**
 * Generic SAM-listener adapter: forwards `onAnimationUpdate(animation)` to a captured owner's logic.
 * [kind] selects which.
 */
class AnimatorUpdateHandler(private val owner: Any, private val kind: Int, private val target: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            3 -> {
                val fl = UserHomeActivity.DEFAULT_INT
                // The cast assumes the animator yields Float values, and an Int animator would
                // throw here.
                val a = animation.animatedValue as Float
                // At animated value 1 both views rise 3 px and scale to 1.06, and at 0 they rest
                // unchanged.
                val b = -3f * a
                val b2 = a * 0.06f + 1f
                val a2 = owner as ImageView
                val b3 = target as TextView
                a2.translationY = b
                a2.scaleX = b2
                a2.scaleY = b2
                b3.translationY = b
                b3.scaleX = b2
                b3.scaleY = b2
            }
        }
    }
}
