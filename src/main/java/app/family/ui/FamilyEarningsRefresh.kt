/*
 * Loads the family wallet for the earnings screen and applies the result only if no newer request
 * has started, by comparing the captured requestId with the activity's requestCounter. A failed
 * response clears the in-memory snapshot and the shared-preferences cache, then shows an error. A
 * good response binds the wallet, stores a fresh snapshot and caches the wallet. Exceptions thrown
 * during the fetch show either a full error or an optional toast, and the refresh indicator is
 * closed only by the current request.
 */
package app.family.ui

import android.content.Context
import android.widget.Toast
import app.family.FamilyWalletSnapshot
import app.wallet.FamilyWalletStore
import app.util3.AppUtils
import com.solvifen.app.feature.family.ui.FamilyEarningsActivity

class FamilyEarningsRefresh(
    private val activity: FamilyEarningsActivity,
    private val requestId: Int,
    private val showToast: Boolean
) {
    suspend operator fun invoke() {
        try {
            val wallet = activity.lazyFactory.value.api.fetchWallet()
            // Stale-result guard: with requestId 3 and requestCounter already at 4, the response
            // is dropped and nothing on screen changes.
            if (this.requestId != activity.requestCounter) return
            when {
                !wallet.ok -> {
                    FamilyWalletStore.snapshot = null
                    val prefs = activity.getSharedPreferences("family_earnings_cache", Context.MODE_PRIVATE)
                    val editor = prefs.edit()
                    editor.clear()
                    editor.apply()
                    FamilyEarningsActivity.showError(
                        activity,
                        AppUtils.getFamilyErrorMessage(activity, wallet.error_key)
                    )
                }
                else -> {
                    activity.familyId = wallet.family_id
                    activity.leaderActive = true
                    activity.bindWallet(wallet)
                    // leaderActive was set to true just above, so this check in effect needs a
                    // positive user id and a positive family id.
                    if (activity.currentUserId() > 0 && activity.familyId > 0 && activity.leaderActive) {
                        val userId = activity.currentUserId()
                        val familyId = activity.familyId
                        val updatedAtMs = System.currentTimeMillis()
                        val snapshot = FamilyWalletStore.snapshot
                        // Earnings and claims from the previous snapshot are kept only when it
                        // belongs to the same user and family; otherwise they become null.
                        val latestWalletSnapshot = if (snapshot == null || snapshot.userId != userId || snapshot.familyId != familyId) null else snapshot
                        FamilyWalletStore.snapshot = FamilyWalletSnapshot(
                            userId = userId,
                            familyId = familyId,
                            wallet = wallet,
                            earnings = latestWalletSnapshot?.earnings ?: null,
                            claims = latestWalletSnapshot?.claims ?: null,
                            updatedAtMs = updatedAtMs
                        )
                        FamilyEarningsActivity.cacheWallet(activity, wallet)
                    }
                    activity.cancelLoad()
                }
            }
        } catch (error: Exception) {
            if (this.requestId != activity.requestCounter) return
            // With no content shown yet, the whole screen switches to the error state. When
            // content is already shown, the old data stays and a toast appears only if showToast
            // is set.
            if (!activity.contentShown) {
                FamilyEarningsActivity.showError(activity, activity.getString(2131888753))
            } else {
                if (this.showToast) {
                    Toast.makeText(activity, activity.getString(2131888753), Toast.LENGTH_SHORT).show()
                }
                activity.cancelLoad()
            }
        } finally {
            if (this.requestId == activity.requestCounter) {
                activity.refreshController.finishRefresh()
            }
        }
    }
}
