/*
 * Fetches privacy settings off the main thread and decides whether to ask for leaderboard consent.
 * Any state other than PENDING is recorded as consented and nothing is shown. Otherwise a
 * ConsentDialogFragment is shown, but only when the activity is alive and no dialog with the same
 * tag already exists. runCatching swallows any failure, including a fetch error.
 */
package app.settings.ui

import app.account.model.ConsentRequest
import app.account.remote.AccountRepository
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showLeaderboardConsent(
    activity: MainActivity,
    userId: Int,
    repo: AccountRepository
) {
    runCatching {
        val remoteSettings = withContext(Dispatchers.IO) {
            loadConsentStatus(repo, userId)
        }
        val state = remoteSettings.leaderboardConsentState
        if (state != ConsentRequest.PENDING) {
            LeaderboardConsentHelper.markConsented(activity, userId)
            // This leaves only the runCatching block, so clearing lastUserId below still runs.
            return@runCatching
        }

        if (!activity.isFinishing && !activity.isDestroyed) {
            val existing = activity.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog")
            if (existing == null) {
                val dialog = ConsentDialogFragment()
                // The dialog is handed a ConsentResultHandler together with an empty onDismiss.
                dialog.consentCallback = ConsentResultHandler(activity, userId, dialog) { }
                dialog.show(activity.supportFragmentManager, "LeaderboardConsentDialog")
            }
        }
    }
    // Runs after success, early return or failure, and clears the stored id only when it is this
    // user's.
    LeaderboardConsentHelper.lastUserId?.let {
        if (it == userId) LeaderboardConsentHelper.lastUserId = null
    }
}
