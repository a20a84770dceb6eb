package app.voice.profile

import android.animation.ValueAnimator
import app.ui.binding.VoiceProfileBinding

/**
 * Update listener for the card's float animators: mode 0 drives the footer
 * line's alpha, any other mode drives the sparks' phase.
 */
class ProfileCardAnimListener(
    private val views: VoiceProfileBinding,
    private val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animators must be float animators; any other value type fails this cast.
        val value = animation.animatedValue as Float
        when (mode) {
            // Any mode other than 0, not only 1, drives the sparks.
            0 -> views.footerLine.alpha = value
            else -> views.sparks.phase = value
        }
    }
}
