/*
 * Sends the consent request through loadSharedPostStatus on the IO dispatcher. It then records the
 * user as consented and dismisses the dialog if the activity is still alive. Any failure, from
 * markConsented or dismiss included, ends up in onFailure.
 */
package app.settings.ui

import app.account.model.ConsentRequest
import app.account.remote.AccountRepository
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun skipConsentAndDismiss(
    activity: MainActivity,
    userId: Int,
    dialog: ConsentDialogFragment,
    repo: AccountRepository,
    request: ConsentRequest
) {
    runCatching {
        withContext(Dispatchers.IO) {
            loadSharedPostStatus(repo, userId, request)
        }
        LeaderboardConsentHelper.markConsented(activity, userId)
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.dismiss()
        }
    }.onFailure {
        // Both are needed: the flag and the views are separate states, and the user must be able
        // to tap again. The toast appears only while the dialog still has a view.
        dialog.isBusy = false
        dialog.setBusy(false)
        dialog.view?.let { view ->
            android.widget.Toast.makeText(view.context, com.solvifen.app.R.string.consent_update_failed, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
