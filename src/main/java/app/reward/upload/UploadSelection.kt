package app.reward.upload

import androidx.annotation.StringRes
import com.solvifen.app.R

/**
 * The custom-reward upload's state: picking from the gallery or a link, preparing, uploading; [labelRes] is the
 * submit button's text while it runs.
 */
enum class UploadSelection(@StringRes val labelRes: Int) {
    GALLERY(R.string.custom_upload_state_gallery),
    LINK(R.string.custom_upload_state_submitting),
    PREPARING(R.string.custom_upload_state_preparing),
    UPLOADING(R.string.custom_upload_state_uploading),
}
