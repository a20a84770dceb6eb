package gift.banner

import android.view.View
import android.view.animation.DecelerateInterpolator
import app.core.refresh.SvgaAnimator
import kotlinx.coroutines.delay

/**
 * Slide the banner off to the left after a short hold.
 */
suspend fun GiftComboBanner.delayedSlideOut() {
        delay(3000L)
        // The view width is measured after the hold, so a layout change during the delay is taken
        // into account.
        val width = (bannerView as View).width.toFloat()
        (slider as SvgaAnimator).animate(
            fromX = 0f,
            toX = -width,
            duration = 220L,
            interpolator = DecelerateInterpolator(),
            onEnd = { hide() },
        )
 }
