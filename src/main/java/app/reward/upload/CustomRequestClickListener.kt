/*
 * Handles taps on the custom request form, choosing the work by the action number given at
 * construction: picking a cover image or a video, opening a country picker, closing the screen, or
 * submitting. Every action except closing does nothing unless activity.uploadStatus is null, so no
 * new work starts while an upload is running. Submitting sets that status before it launches
 * CustomRequestSubmitter on the activity's lifecycleScope, which blocks repeated taps for the
 * whole coroutine. A picked country comes back through CustomRequestConsumer action 1.
 */
package app.reward.upload

import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.session2.UserSession2
import ui.sheet.DialogShowHelper
import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity
import kotlinx.coroutines.launch
import login.FilterController

class CustomRequestClickListener(
    private val activity: CustomRequestFormActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // Action 0 opens the system photo picker limited to images; the result goes to
            // whatever callback coverPicker was registered with.
            0 -> CustomRequestFormActivity.REQUEST_NONE.let {
                if (activity.uploadStatus == null) {
                    activity.coverPicker.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                        null
                    )
                }
            }
            1 -> {
                val a = activity
                if (a.uploadStatus == null) {
                    DialogShowHelper.show(
                        FilterController().apply {
                            // CustomRequestConsumer action 1 casts the picked value to
                            // CountryInfo, shows it and refreshes the title counter.
                            onCountryPicked = { CustomRequestConsumer(a, 1).invoke(it) }
                        },
                        a.supportFragmentManager,
                        "country_picker_custom_gift"
                    )
                }
            }
            2 -> CustomRequestFormActivity.REQUEST_NONE.let {
                activity.finish()
            }
            3 -> {
                CustomRequestFormActivity.REQUEST_NONE.let {
                    // Submit only when idle, signed in and the form is complete
                    val uid = UserSession2.getUserId(activity) ?: 0
                    if (activity.uploadStatus == null &&
                        uid > 0 &&
                        activity.requestId > 0 &&
                        if (activity.isVideo) {
                            activity.videoInfo != null &&
                                    activity.videoBytes != null &&
                                    activity.getPhoneNumber() != null
                        } else {
                            activity.getValidatedTitle() != null
                        }
                    ) {
                        // The status is set before launching, so a second tap already sees a
                        // non-null status; video requests use VIDEO and others use SENDING.
                        activity.setUploadStatus(
                            if (activity.isVideo) RequestUploadStatus.VIDEO
                            else RequestUploadStatus.SENDING
                        )
                        activity.lifecycleScope.launch { CustomRequestSubmitter(activity, uid).submit() }
                    }
                }
            }
            4 -> CustomRequestFormActivity.REQUEST_NONE.let {
                if (activity.uploadStatus == null) {
                    // Actions 4 and 5 both open the video-only picker when idle.
                    activity.videoPicker.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly),
                        null
                    )
                }
            }
            5 -> CustomRequestFormActivity.REQUEST_NONE.let {
                if (activity.uploadStatus == null) {
                    activity.videoPicker.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly),
                        null
                    )
                }
            }
            else -> CustomRequestFormActivity.REQUEST_NONE.let {
                // Any other action number behaves like action 0.
                if (activity.uploadStatus == null) {
                    activity.coverPicker.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                        null
                    )
                }
            }
        }
    }
}
