/*
 * Uploads a cropped image for a custom reward through the activity and acts on the returned error
 * code. A null code means success: a toast, RESULT_OK and finish. Any other code shows a matching
 * toast, and the screen closes only for expired requests or requests no longer awaiting upload.
 */
package app.reward.upload

import android.app.Activity
import android.widget.Toast
import app.shake.Analytics
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.ui.CustomRewardUploadActivity
import kotlin.coroutines.cancellation.CancellationException

@Suppress("FunctionName")
internal suspend fun submitCustomReward(activity: CustomRewardUploadActivity, rewardId: Int, cropped: CroppedImage) {
    // Any failure other than cancellation is logged and becomes "", which shows the generic
    // failure toast and keeps the activity open.
    val errorCode = runCatching {
        CustomRewardUploadActivity.uploadRewardImage(activity, rewardId, cropped)
    }.getOrElse { error ->
        if (error is CancellationException) throw error
        Analytics.logError(
            "CustomUpload",
            "send_error",
            error,
            "request_id" to activity.requestId,
        )
        ""
    }
    activity.applySelection(null)
    if (errorCode == null) {
        Toast.makeText(activity, R.string.activity_wcr_upload_success, Toast.LENGTH_LONG).show()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
        return
    }
    Toast.makeText(
        activity,
        when (errorCode) {
            "request_setup_expired" -> R.string.activity_wcr_upload_setup_expired
            "request_not_awaiting_upload" -> R.string.activity_wcr_upload_not_waiting
            else -> R.string.activity_wcr_upload_fail
        },
        Toast.LENGTH_LONG,
    ).show()
    // Any other code leaves the activity open.
    if (errorCode == "request_setup_expired" || errorCode == "request_not_awaiting_upload") {
        activity.finish()
    }
}
