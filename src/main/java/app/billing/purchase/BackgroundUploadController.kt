package app.billing.purchase

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.core.refresh.BaseActivity
import avatar.upload.ClaimRequest
import avatar.upload.ImagePickerCallback
import avatar.upload.MediaResult
import avatar.upload.Messages
import avatar.upload.ResultCallback
import avatar.upload.StateSaver
import app.render.ErrorFormatter

/**
 * The custom room background upload flow: picks an image for a [ClaimRequest], crops it, shows the
 * preview and hands the result on through [bridge]; [messages] holds the error messages.
 */
class BackgroundUploadController {

    @JvmField
    val context: BaseActivity

    @JvmField
    val messages: Messages

    /** Opens the background preview; its result is ImagePickerCallback mode 3. */
    @JvmField
    val intentLauncher: ActivityResultLauncher<Intent>

    /** The crop that returns a unit rectangle (mode 2). */
    @JvmField
    val rectCropLauncher: ActivityResultLauncher<Intent>

    @JvmField
    val bridge: ResultCallback

    @JvmField
    var pendingTarget: ClaimRequest? = null

    /** The picked source kept while the rectangle crop runs. */
    @JvmField
    var gifUri: Uri? = null

    @JvmField
    val contentLauncher: ActivityResultLauncher<Array<String>>

    /** The crop that returns bytes (mode 1). */
    @JvmField
    val cropLauncher: ActivityResultLauncher<Intent>

    @JvmField
    var busy: Boolean = false

    /**
     * The four launchers and the state saver are registered on the host here. The saver's key
     * "custom_background_upload_flow" is the same key restorePendingUpload reads.
     */
    constructor(host: BaseActivity, messages: Messages, bridge: ResultCallback) {
        this.context = host
        this.messages = messages
        this.bridge = bridge
        contentLauncher = host.registerForActivityResult(ActivityResultContracts.OpenDocument(), ImagePickerCallback(this, 0)::onActivityResult)
        cropLauncher = host.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ImagePickerCallback(this, 1)::onActivityResult)
        rectCropLauncher = host.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ImagePickerCallback(this, 2)::onActivityResult)
        intentLauncher = host.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ImagePickerCallback(this, 3)::onActivityResult)
        host.savedStateRegistry.registerSavedStateProvider("custom_background_upload_flow", StateSaver(this, 0))
    }

    /**
     * This is ignored while busy. Kind 2 limits the picker to "image/gif", and every
     * other kind gets MediaResult.imageMimeTypes.
     */
    fun launch(target: ClaimRequest) {
        if (busy) {
            return
        }
        pendingTarget = target
        val mimeTypes = if (target.kind == 2) arrayOf("image/gif") else MediaResult.imageMimeTypes
        contentLauncher.launch(mimeTypes)
    }

    /**
     * An existing pendingTarget wins over saved state. A missing entry, or any exception while
     * reading it, returns without change.
     */
    fun restorePendingUpload() {
        if (pendingTarget != null) {
            return
        }
        val bundle = runCatching {
            context.savedStateRegistry.consumeRestoredStateForKey("custom_background_upload_flow")
        }.getOrNull() as Bundle? ?: return
        val purchaseId = bundle.getInt("purchase_id")
        // A missing "purchase_id" reads as 0, so a zero or negative id means nothing worth
        // restoring.
        if (purchaseId <= 0) {
            return
        }
        pendingTarget = ClaimRequest(
            bundle.getInt("room_id"),
            bundle.getInt("user_id"),
            bundle.getInt("kind"),
            purchaseId,
        )
        gifUri = androidx.core.os.BundleCompat.getParcelable(bundle, "gif_uri", Uri::class.java)
    }

    fun handleMediaResult(mimeType: String, bytes: ByteArray) {
        // Any exception while building the intent falls through to the failure path with
        // messages.failed.
        val intent = runCatching {
            ErrorFormatter.createBackgroundPreviewIntent(context, bytes, mimeType)
        }.getOrNull() as Intent?
        if (intent == null) {
            bridge.onFailure(messages.failed, null)
        } else {
            intentLauncher.launch(intent)
        }
    }
}
