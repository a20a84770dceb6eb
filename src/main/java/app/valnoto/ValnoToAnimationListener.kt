/*
 * Drives a card transition from one float animator: the wait content fades out, the result content
 * fades in, and the card height moves linearly from cardHeight to targetHeight.
 */
package app.valnoto

import android.animation.ValueAnimator
import androidx.core.view.updateLayoutParams
import kotlin.math.roundToInt

internal class ValnoToAnimationListener(
    private val fragment: ValnoToDialogFragment,
    private val cardHeight: Int,
    private val targetHeight: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        with(fragment) {
            waitContent.alpha = 1f - progress
            resultContent.alpha = progress
            cardContainer.updateLayoutParams {
                // For example, with cardHeight 200, targetHeight 300 and progress 0.5, the height
                // becomes 250.
                height = (cardHeight + ((targetHeight - cardHeight) * progress)).roundToInt()
            }
        }
    }
}
