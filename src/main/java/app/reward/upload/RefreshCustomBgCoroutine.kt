/*
 * Reloads the user's submissions with a forced refresh and updates the claim screen. When
 * showErrorToast is true, a failure is logged and shown as a toast, and the screen is left
 * unchanged. In every other case, the newest submission matching purchaseId is bound as the screen
 * state. The finally block stops the pull-to-refresh indicator only when showErrorToast is true,
 * whatever the outcome.
 */
package app.reward.upload

import com.solvifen.app.R
import android.widget.Toast
import app.shake.Analytics
import app.voice.packagecache.ObvoTorRepository
import com.solvifen.app.feature.rewardscenter.ui.CustomBgClaimActivity
import java.io.IOException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

suspend fun CustomBgClaimActivity.refreshCustomBgCoroutine(showErrorToast: Boolean, claimId: Int) {
    try {
        val result = runCatching {
            val resolvedPurchaseId = claimId
            ObvoTorRepository.fetchMySubmissions(
                roomId = roomId,
                userId = resolvedPurchaseId,
                scopeId = kind,
                context = this@refreshCustomBgCoroutine,
                forceRefresh = true,
            )
        }
        // runCatching also captures CancellationException, so this check rethrows cancellation
        // before any toast or binding happens; finally still runs.
        currentCoroutineContext().ensureActive()
        val error = result.exceptionOrNull()
        if (showErrorToast && error != null) {
            Analytics.logFailure("CustomBg", "refresh_failed", error)
            // IOException maps to the load-failed message; any other error maps to the generic
            // request-failed message.
            val message = when (error) {
                is IOException -> R.string.reward_submission_status_load_failed
                else -> R.string.common_request_failed
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        } else {
            // A failed load without a toast still resets the screen with no submission.
            latestSubmission = result.getOrDefault(emptyList())
                .filter { entry -> entry.purchaseId == purchaseId }
                .maxByOrNull { entry -> entry.id }
            bindScreen(ClaimScreenUtils.buildSubmissionState(latestSubmission))
        }
    } finally {
        if (showErrorToast) {
            pullRefresh.finishRefresh()
        }
    }
}
