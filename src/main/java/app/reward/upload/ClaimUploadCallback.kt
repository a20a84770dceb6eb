package app.reward.upload

import android.widget.Toast
import avatar.upload.ClaimRequest
import avatar.upload.ResultCallback
import avatar.upload.UploadStep
import claim.ProgressLabel
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.ui.CustomBgClaimActivity

/**
 * The custom background claim screen's side of its upload flow (BackgroundUploadController): a step shows on
 * the primary button as a progress label, a finished upload or a failure clears it and runs [onDone] (the
 * screen reloads its claim); a failure shows its message first.
 */
class ClaimUploadCallback(
    private val activity: CustomBgClaimActivity,
    private val onDone: () -> Unit,
) : ResultCallback {
    override fun onTarget(target: ClaimRequest) {
        activity.progressState = null
        activity.bindScreen(activity.screen)
        onDone()
    }

    override fun onStep(step: UploadStep?) {
        activity.progressState = step?.let {
            ProgressLabel(if (it == UploadStep.PREPARING) R.string.custom_upload_state_preparing else R.string.custom_upload_state_uploading)
        }
        activity.bindScreen(activity.screen)
    }

    override fun onFailure(step: Int, exception: Exception?) {
        Toast.makeText(activity, step, Toast.LENGTH_SHORT).show()
        activity.progressState = null
        activity.bindScreen(activity.screen)
        onDone()
    }
}
