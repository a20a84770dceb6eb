/*
 * Activates the chosen background submission through ObvoTorRepository for this activity's room
 * and kind. It then clears the progress state and rebinds the current screen. On success it
 * confirms and closes the activity; otherwise it logs, shows an error and reloads the claim.
 */
package app.reward.upload

import com.solvifen.app.R
import android.util.Log
import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import app.shake.Analytics
import app.voice.packagecache.ObvoTorRepository
import app.obvotor.ObvoTorSubmission
import com.solvifen.app.feature.rewardscenter.ui.CustomBgClaimActivity

suspend fun CustomBgClaimActivity.activateCustomBgCoroutine(background: ObvoTorSubmission, claimId: Int) {
    // Any exception except cancellation counts as a failed activation (false). Cancellation is
    // rethrown so the coroutine still stops.
    val activationSucceeded = runCatching {
        ObvoTorRepository.activate(
            roomId = roomId,
            userId = claimId,
            scopeId = kind,
            submissionId = background.id,
        ) != null
    }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)

    // This runs before either branch, so both outcomes drop the progress state.
    progressState = null
    bindScreen(screen)
    when {
        activationSucceeded -> {
            Toast.makeText(this, R.string.reward_custom_bg_applied, Toast.LENGTH_SHORT).show()
            finish()
        }

        else -> {
            Log.w(
                "RewardsCenter",
                Analytics.describe("CustomBg", "activate_failed")
            )
            Toast.makeText(this, R.string.reward_custom_bg_error, Toast.LENGTH_SHORT).show()
            refreshClaim(refresh = false)
        }
    }
}
