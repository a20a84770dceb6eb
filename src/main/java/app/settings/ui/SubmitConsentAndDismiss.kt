/*
 * Sends the consent request through loadRoomStatus on the IO dispatcher and, on success, records
 * the user as consented. When the activity is alive it then dismisses the dialog and calls
 * onDismiss. Any failure resets the busy flag, re-enables the buttons and shows a toast. The class
 * wraps the same steps as a suspend function of CoroutineScope, with every argument captured at
 * construction.
 */
package app.settings.ui

import app.account.model.ConsentRequest
import app.account.remote.AccountRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun submitConsentAndDismiss(
    activity: androidx.fragment.app.FragmentActivity,
    userId: Int,
    dialog: ConsentDialogFragment,
    onDismiss: () -> Unit,
    repo: AccountRepository,
    request: ConsentRequest
) {
    // runCatching also catches CancellationException, so a cancelled submit takes the failure
    // path.
    runCatching {
        withContext(Dispatchers.IO) {
            loadRoomStatus(repo, userId, request)
        }
        LeaderboardConsentHelper.markConsented(activity, userId)
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.dismiss()
            // onDismiss runs only after a dismissal made here, not after a failure or while the
            // activity is finishing.
            onDismiss()
        }
    }.onFailure {
        dialog.isBusy = false
        dialog.setBusy(false)
        dialog.view?.let { view ->
            android.widget.Toast.makeText(view.context, com.solvifen.app.R.string.consent_update_failed, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * The submit as a coroutine body, for the consent dialog's result handler to launch.
 */
class SubmitConsentAndDismiss(
    private val activity: androidx.fragment.app.FragmentActivity,
    private val userId: Int,
    private val dialog: ConsentDialogFragment,
    private val onDismiss: () -> Unit,
    private val repo: AccountRepository,
    private val request: ConsentRequest,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope parameter is not used, so the work runs in whatever coroutine invokes this.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        submitConsentAndDismiss(activity, userId, dialog, onDismiss, repo, request)
}
