/*
 * Polls the target user's presence every 30 seconds while the coroutine is active. It formats the
 * result with PresenceText and shows it in the status text and its section.
 */
package app.profile.ui

import android.view.View
import app.network.ApiClient
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun UserHomeActivity.pollPresenceStatus(targetUserId: Int, activity: UserHomeActivity) {
    while (currentCoroutineContext().isActive) {
        // A failed poll is swallowed, so the loop keeps running and the text shown last stays on
        // screen.
        try {
            val presenceApi = ApiClient.presenceApi()
            val pd = presenceApi.getPresenceStatus(targetUserId)
            val statusText = PresenceText.format(
                activity,
                pd.is_online,
                pd.last_seen,
                pd.server_now,
            )
            activity.binding.fansText.text = statusText
            activity.binding.fansText.visibility = View.VISIBLE
            activity.binding.footerSection3.visibility = View.VISIBLE
        } catch (_: Exception) {
            // silently ignore; retry on next tick
        }
        // The wait comes after the request, so the first poll runs at once, and delay throws when
        // the coroutine is cancelled, which ends the loop.
        delay(30_000)
    }
}
