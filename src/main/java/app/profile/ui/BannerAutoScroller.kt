/*
 * Moves the banner pager forward one page every four seconds, with smooth scrolling, until the
 * calling coroutine is cancelled.
 */
package app.profile.ui

import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun UserHomeActivity.autoScrollBanner(bannerCount: Int, activity: UserHomeActivity) {
    while (currentCoroutineContext().isActive) {
        delay(4000)
        // bannerCount must be above zero, since zero throws ArithmeticException; with 3 banners,
        // page 2 wraps to (2 + 1) % 3 = 0.
        val next = (activity.binding.badgeView2.currentItem + 1) % bannerCount
        activity.binding.badgeView2.setCurrentItem(next, true)
    }
}
