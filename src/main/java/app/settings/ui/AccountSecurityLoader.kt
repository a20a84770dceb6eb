/*
 * Gathers what account deletion needs and picks the dialog to show. It reads the profile from
 * cache, or fetches it, then gets cancellation info for the query's user and the deletion methods
 * available. Blockers are checked first and stop the flow. An empty method list stops it too. Only
 * when both checks pass is the confirmation dialog shown, and an exception from any step becomes a
 * long toast.
 */
package app.settings.ui

import com.solvifen.app.R
import android.widget.Toast
import app.account.model.AccountSecurityModel
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

internal suspend fun AccountSecurityActivity.loadAccountSecurity(query: AccountSecurityModel) {
            try {
                // The network fetch runs only when the cached read gives null, so a cached profile
                // avoids a request.
                val profile =
                    profileRepo.readCachedProfile(false)
                        ?: profileRepo.fetchMyProfile()
                val cancellationInfo =
                    viewModel.fetchCancellationInfo(query.userId)
                // Any blocker ends the flow here, so neither the method lookup nor the
                // confirmation dialog runs.
                if (cancellationInfo.blockers.isNotEmpty()) {
                    showDeletionBlockers(cancellationInfo.blockers)
                    return
                }

                val deletableProviders =
                    availableDeletionMethods(query, cancellationInfo)
                // With no usable deletion method, a dialog says that no social account is bound,
                // and the flow ends without confirmation.
                if (deletableProviders.isEmpty()) {
                    LeaderboardConsentHelper.createConsentDialog(
                        this@loadAccountSecurity,
                        title = getString(R.string.account_no_social_title),
                        message = getString(R.string.account_no_social_bind),
                        confirmText = getString(R.string.common_confirm)
                    )
                    return
                }

                showDeletionConfirmDialog(profile, cancellationInfo.diamonds, deletableProviders)
            } catch (ex: Exception) {
                // The toast replaces every dialog, including when the profile fetch itself fails.
                Toast.makeText(
                    this@loadAccountSecurity,
                    errorMessage(ex),
                    Toast.LENGTH_LONG
                ).show()
            }

}
