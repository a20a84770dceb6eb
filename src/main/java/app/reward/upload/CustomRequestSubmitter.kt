/*
 * Sends the custom request form and turns the outcome into toasts, an activity result and possibly
 * closing the screen. submit awaits activity.submitRequest with the constructor's videoMode, whose
 * String? return is an error code. A thrown error is instead logged to Analytics with the request
 * id and turned into an empty code. The code then picks the toast and whether the activity
 * finishes.
 */
package app.reward.upload

import android.app.Activity
import app.shake.Analytics
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity
import kotlin.coroutines.cancellation.CancellationException

internal class CustomRequestSubmitter(
    private val activity: CustomRequestFormActivity,
    private val videoMode: Int,
) {
    suspend fun submit() {
        // runCatching also catches coroutine cancellation, which is rethrown rather than shown as an
        // error.
        val submitResult = runCatching { activity.submitRequest(videoMode) }
        // A null code means success; a failure is logged and shown as a generic error.
        val code: String? = submitResult.fold(
            onSuccess = { result -> result },
            onFailure = { error ->
                if (error is CancellationException) throw error
                Analytics.logEvent(
                    "CustomRequest",
                    "send_error",
                    error,
                    "request_id" to activity.requestId,
                )
                ""
            },
        )
        // The upload status is cleared on both success and error, but a rethrown cancellation
        // skips this.
        activity.setUploadStatus(null)
        when {
            code == null -> {
                activity.showToast(
                    if (activity.isVideoRequest) R.string.custom_request_video_submit_success
                    else R.string.custom_request_submit_success,
                )
                // RESULT_OK is set before finish so the caller receives it.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            else -> {
                // Unknown codes, including the empty code from a thrown error, fall to the generic
                // model error message.
                val messageRes = when (code) {
                    "request_setup_expired" ->
                        R.string.custom_request_setup_expired
                    "request_not_awaiting_upload" ->
                        R.string.custom_request_invalid_state
                    "name_invalid" ->
                        R.string.custom_request_name_invalid
                    "video_too_large" ->
                        R.string.custom_request_video_too_large
                    "file_url_invalid" ->
                        R.string.custom_request_file_url_invalid
                    "video_too_long" ->
                        R.string.custom_request_video_too_long
                    "video_url_invalid" ->
                        R.string.custom_request_video_url_invalid
                    "whatsapp_invalid" ->
                        R.string.custom_request_whatsapp_invalid
                    else ->
                        R.string.custom_request_model_error
                }
                activity.showToast(messageRes)
                // Only these two codes close the form; for every other code it stays open with its
                // input.
                if (code == "request_setup_expired" || code == "request_not_awaiting_upload") activity.finish()
            }
        }
    }
}
