/*
 * Routes the results of several activity-result launchers into a BackgroundUploadController's
 * upload flow, with the branch fixed by mode. Mode 0 takes a picked Uri and sends it to
 * AvatarCropActivity. For kind 2, it first checks on a background thread that the image has more
 * than one frame, and asks for a unit crop rectangle back. Mode 1 forwards cropped JPEG bytes, and
 * mode 2 starts processing the remembered Uri with the returned rectangle. Any other mode reads a
 * preview file and starts an upload. Every branch first calls restorePendingUpload, owner.busy
 * keeps a second operation from starting, and gifUri carries the Uri from mode 0 to mode 2.
 */
package avatar.upload

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import android.net.Uri
import app.billing.purchase.BackgroundUploadController
import app.dispatch4.DatePickerBinding
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import com.solvifen.app.feature.voice.background.custom.ui.RoomBackgroundPreviewActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.render.ErrorFormatter
import java.util.concurrent.CancellationException

/**
 * mode decides how result is cast in onActivityResult, so an instance must be registered with the
 * launcher type its mode expects, or the cast throws.
 */
internal class ImagePickerCallback(
    private val owner: BackgroundUploadController,
    private val mode: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                val uri = result as Uri?
                owner.restorePendingUpload()
                // Without a pending target the result is dropped before the Uri is even checked.
                val claim = owner.pendingTarget ?: return
                if (uri == null) return
                val activity = owner.context
                if (claim.kind != 2) {
                    if (!owner.busy) {
                        // A failed or null MIME lookup gives null, which is not image/gif, so such
                        // images still go to cropping.
                        val mime = runCatching {
                            activity.contentResolver.getType(uri)?.lowercase()
                        }.getOrNull()
                        if (mime == "image/gif") {
                            val messages = owner.messages
                            // GIF input is reported as the wrong kind and no crop screen is
                            // opened.
                            owner.bridge.onFailure(messages.wrongKind, null)
                        } else {
                            val intent = Intent(activity, AvatarCropActivity::class.java)
                            intent.putExtra("extra_image_uri", uri.toString())
                            intent.putExtra("extra_output_width", 576)
                            intent.putExtra("extra_output_height", 1024)
                            intent.putExtra("extra_room_background", true)
                            owner.cropLauncher.launch(intent)
                        }
                    }
                } else if (!owner.busy) {
                    // The coroutine runs in the activity's lifecycleScope, so it is cancelled when
                    // that lifecycle ends; the file read and header parse run on Dispatchers.IO.
                    activity.lifecycleScope.launch {
                        // A null rejection means the image was accepted; any non-null value stops
                        // the flow with a message.
                        val rejection: MediaMessage? = try {
                            withContext(Dispatchers.IO) {
                                try {
                                    val contentResolver = activity.contentResolver
                                    val header = ImageEncoder.readImageInfo(
                                        ImageEncoder.readBytes(contentResolver, uri)
                                    )
                                    // Animated images (more than one frame) pass; others are rejected.
                                    if (header != null && header.numFrames > 1) null else ReadyState.INSTANCE
                                } catch (error: MediaMessage) {
                                    // A thrown MediaMessage is treated as a rejection value, not
                                    // as a failure, so it gets the specific message below.
                                    error
                                }
                            }
                        } catch (e: CancellationException) {
                            // Cancellation is rethrown so that leaving the screen is not reported
                            // to the user as a failed upload.
                            throw e
                        } catch (e: Exception) {
                            owner.bridge.onFailure(owner.messages.failed, e)
                            return@launch
                        }
                        // FailedState gets one message code; every other rejection, including
                        // ReadyState for a single-frame image, gets the other.
                        if (rejection != null) {
                            val session = owner.bridge
                            session.onFailure(
                                if (rejection == FailedState.INSTANCE) 2131889986 else 2131889985,
                                null
                            )
                            return@launch
                        }
                        // Remembered for mode 2, because the rectangle crop returns only
                        // coordinates and not the image.
                        owner.gifUri = uri
                        val intent = Intent(activity, AvatarCropActivity::class.java)
                        intent.putExtra("extra_image_uri", uri.toString())
                        intent.putExtra("extra_output_width", 576)
                        intent.putExtra("extra_output_height", 1024)
                        intent.putExtra("extra_return_unit_rect", true)
                        owner.rectCropLauncher.launch(intent)
                    }
                }
            }
            1 -> {
                val activityResult = result as ActivityResult
                owner.restorePendingUpload()
                // -1 is Activity.RESULT_OK; a cancelled crop does nothing.
                if (activityResult.resultCode == -1) {
                    val byteArray = activityResult.data?.getByteArrayExtra("extra_cropped_bytes")
                    // Missing or empty byte extras are ignored without any message.
                    if (byteArray != null && byteArray.size != 0) {
                        owner.handleMediaResult("image/jpeg", byteArray)
                    }
                }
            }
            2 -> {
                val activityResult = result as ActivityResult
                owner.restorePendingUpload()
                val uri2 = owner.gifUri
                // Cleared before the result code is checked, so a cancelled crop does not leave a
                // stale Uri for a later result.
                owner.gifUri = null
                if (activityResult.resultCode == -1) {
                    // An array of any length other than 4 counts as missing and ends in the
                    // generic failure below.
                    val rect = activityResult.data?.getFloatArrayExtra("extra_crop_unit_rect")?.takeIf { it.size == 4 }
                    val session2 = owner.bridge
                    if (uri2 != null && rect != null) {
                        val cropRect = UnitRect(rect[0], rect[1], rect[2], rect[3])
                        // If an operation is already running, the result is dropped silently;
                        // otherwise busy is set before the launch so another result cannot start a
                        // second job.
                        if (!owner.busy) {
                            owner.busy = true
                            session2.onStep(UploadStep.PREPARING)
                            val activity2 = owner.context
                            activity2.lifecycleScope.launch(block = AmountBreakdown(owner, uri2, cropRect))
                        }
                    } else {
                        session2.onFailure(owner.messages.failed, null)
                    }
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                owner.restorePendingUpload()
                val resultCode = activityResult.resultCode
                // Result code 2 re-runs owner.launch for the pending target instead of uploading
                // anything.
                if (resultCode == 2) {
                    owner.pendingTarget?.let { owner.launch(it) }
                } else {
                    val set = RoomBackgroundPreviewActivity.IMAGE_EXTENSIONS
                    val activity3 = owner.context
                    // Only RESULT_OK with a listed extension and a readable, non-empty preview
                    // file yields a binding; every other case ends here with no message.
                    val binding: DatePickerBinding? = if (resultCode != -1) {
                        null
                    } else {
                        activityResult.data?.let { intent ->
                            intent.getStringExtra("room_bg_preview_extension")?.let { ext ->
                                val ext2 = ext.takeIf { set.contains(it) }
                                if (ext2 == null) {
                                    null
                                } else {
                                    val file = ErrorFormatter.getBackgroundPreviewFile(activity3, ext2)
                                    val bytes2 = runCatching { file.readBytes() }.getOrNull()
                                    if (bytes2 == null) {
                                        null
                                    } else {
                                        val copy = if (bytes2.isEmpty()) null else bytes2
                                        if (copy == null) {
                                            null
                                        } else {
                                            DatePickerBinding(copy, false, ext2)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (binding != null) {
                        val ext3 = binding.extension
                        // Any extension other than gif or webp, including jpg, is sent as
                        // image/jpeg.
                        val mimeType = when (ext3) {
                            "gif" -> "image/gif"
                            "webp" -> "image/webp"
                            else -> "image/jpeg"
                        }
                        val claim = owner.pendingTarget
                        if (claim != null && !owner.busy) {
                            val bytes = binding.bytes
                            val length = bytes.size
                            // The limit is 2097152 bytes for jpg and 5242880 for every other
                            // extension, so a 3,000,000-byte webp is uploaded while a jpg of the
                            // same size fails as too large.
                            val i = if (ext3 == "jpg") 2097152 else 5242880
                            val session3 = owner.bridge
                            if (length > i) {
                                session3.onFailure(owner.messages.tooLarge, null)
                            } else {
                                val state = UploadStep.UPLOADING
                                // busy is set and the UPLOADING step is reported before the
                                // coroutine starts, so the state is in place even if the launch
                                // runs later.
                                owner.busy = true
                                session3.onStep(state)
                                activity3.lifecycleScope.launch(
                                    block = UploadCoroutine(owner, claim, ext3, bytes, mimeType)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
