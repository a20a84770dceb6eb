package app.badge

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class BlinkAnimationCoroutine(private val fragment: ProfileHomeFragment) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		blinkAnimation()
	}

	/**
	 * Shows the body and starts an endless fade between full and 0.45 alpha, 750 ms per half
	 * cycle.
	 */
	suspend fun blinkAnimation() {
		// Short delay before the body layout is shown
		delay(200L)
		val currentBinding = fragment.binding
		if (currentBinding != null) {
			// Only blink while the tab is still switching
			if (fragment.isSwitchingTab) {
				currentBinding.bodyLayout.setVisibility(View.VISIBLE)
				// An existing animator is reused, so repeated calls never stack animations.
				if (fragment.fadeAnimator == null) {
					// Create a breathing animation (fade in/out)
					val binding = checkNotNull(fragment.binding)
					val animator = ObjectAnimator.ofFloat(binding.bodyLayout, View.ALPHA, 1.0f, 0.45f)
					animator.setDuration(750L)
					animator.setRepeatMode(ValueAnimator.REVERSE)
					animator.setRepeatCount(ValueAnimator.INFINITE)
					animator.start()
					fragment.fadeAnimator = animator
				}
			}
		}
	}
}
