/*
 * Refreshes the user's online status in an endless loop for one app-status value. A shared flag
 * records any false value, so a later true value first refreshes status and streamers at once.
 */
package app.main.work

import app.badge.OnlineStatusRefresh
import app.badge.RewardBadgeUpdater
import app.section.SectionParse
import com.solvifen.app.ui.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal class PeriodicRefreshCoroutine(
    private val store: Ref.BooleanRef,
    private val activity: MainActivity,
) {
    suspend operator fun invoke(source: Boolean) {
        // A false value marks a pending refresh; the next true value runs it.
        if (!source) {
            store.element = true
        } else if (store.element) {
            RewardBadgeUpdater.updateUserOnlineStatus(false, OnlineStatusRefresh(1, null, activity))
            SectionParse.updateStreamers(activity)
        }
        // A true value polls every 300 000 ms (five minutes) and a false one every 60 000 ms.
        val millis = if (source) 300_000L else 60_000L
        delay(millis)
        while (true) {
            RewardBadgeUpdater.updateUserOnlineStatus(false, OnlineStatusRefresh(1, null, activity))
            delay(millis)
        }
    }
}
