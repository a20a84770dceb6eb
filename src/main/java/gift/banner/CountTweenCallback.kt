package gift.banner

import app.core.refresh.ViewTweener

/**
 * End of the combo count's pulse: once the count has grown, it shrinks back to its size over the
 * same 210 ms (GiftTask kind 2 starts the pulse).
 */
class CountTweenCallback(private val banner: GiftComboBanner) : () -> Unit {
    override fun invoke() {
        (banner.countPulse as ViewTweener).animate(endScaleX = 1.0f, durationMs = 210L)
    }
}
