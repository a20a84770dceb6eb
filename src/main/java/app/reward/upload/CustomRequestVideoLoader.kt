/*
 * Checks a picked video and, if it passes, stores it on the form and starts its preview. load
 * reads the file's name and size on the IO dispatcher, and then its duration. It then checks
 * format, size and length in that order, and shows a toast for the first failure.
 */
package app.reward.upload

import android.net.Uri
import android.view.View
import app.voucher.MediaTypes
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CustomRequestVideoLoader(
    private val activity: CustomRequestFormActivity,
    private val uri: Uri,
) {
    suspend fun load() {
        val selectedRaw = withContext(Dispatchers.IO) {
            CustomRequestFormActivity.selectedFile(activity, uri)
        }
        val mimeName = selectedRaw.first
        val sizeBytes: Long = selectedRaw.second
        val selectedContentType = activity.contentResolver.getType(uri)
        // The duration is only read for MP4 files of an accepted size.
        val durationMs: Long = if (
            MediaTypes.isMp4Video(selectedContentType, mimeName) &&
            sizeBytes in 1..8_388_608L
        ) {
            withContext(Dispatchers.IO) {
                CustomRequestFormActivity.readVideoDurationMs(activity, uri)
            }
        } else {
            0L
        }
        when {
            !MediaTypes.isMp4Video(selectedContentType, mimeName) ->
                activity.showToast(R.string.custom_request_video_format_invalid)
            // 8_388_608 is 8 * 1024 * 1024, so a file of exactly 8 MiB still passes.
            sizeBytes > 8_388_608L ->
                activity.showToast(R.string.custom_request_video_too_large)
            // A zero size or zero duration, including a duration that was never read, ends in the
            // generic invalid toast. For example, a 0-byte MP4 skips the duration read and lands
            // there.
            sizeBytes > 0L && durationMs > 0L -> {
                // The limit is 10,500 ms, so a 10.4 s clip is accepted and a 12 s clip gets the
                // too-long toast.
                if (durationMs <= 10_500L) {
                    activity.videoInfo = SelectedVideo(
                        uri = uri,
                        sizeBytes = sizeBytes,
                        durationMs = durationMs.toInt(),
                    )
                    activity.binding.bottomDivider.visibility = View.GONE
                    activity.binding.loopingVideo.visibility = View.VISIBLE
                    activity.binding.rowOne.visibility = View.VISIBLE
                    activity.binding.loopingVideo.videoUri = uri
                    activity.binding.loopingVideo.mediaPlayer()
                    activity.binding.loopingVideo.preparePlayer()
                    activity.showVideoInfo()
                    activity.updateTitleCounter()
                } else {
                    activity.showToast(R.string.custom_request_video_too_long)
                }
            }
            else ->
                activity.showToast(R.string.custom_request_video_invalid)
        }
    }
}
