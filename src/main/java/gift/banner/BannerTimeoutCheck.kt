package gift.banner

import kotlinx.coroutines.delay

/**
 * Waits for the display duration, then hides the banner if [token] still
 * belongs to the current one.
 */
internal suspend fun GiftBannerController.checkBannerTimeout(token: Int) {
    delay(displayDurationMs)
    // A newer banner has taken over; leaving busy untouched keeps its state intact.
    if (token != currentToken) return
    busy = false
    hideIfCurrent(token)
}
