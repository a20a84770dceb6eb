package avatar.upload

import app.billing.purchase.BackgroundUploadController
import app.network.ApiClient
import app.upload.UploadClient
import app.voice.packagecache.ObvoTorRepository
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * The custom background's last step (ImagePickerCallback mode 3, once the preview is accepted):
 * uploads the image through a presigned address and submits it for review under the claim's
 * purchase, then tells the bridge the claim is done. The owner's busy flag and the progress end
 * on every way out; a failure reports through the bridge.
 */
internal class UploadCoroutine(
    private val owner: BackgroundUploadController,
    private val claim: ClaimRequest,
    private val extension: String,
    private val bytes: ByteArray,
    private val mimeType: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bridge = owner.bridge
        try {
            val presign = ApiClient.uploadApi.presignUpload(claim.userId, extension, "image")
            if (!UploadClient.upload(presign.upload_url, bytes, presign.headers.orEmpty(), mimeType)) {
                throw IOException("background upload failed")
            }
            // Packages and their submissions are kept per kind.
            ObvoTorRepository.submitCustomBg(claim.kind, claim.roomId, claim.userId, claim.purchaseId, presign.public_url)
            owner.pendingTarget = null
            bridge.onTarget(claim)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            bridge.onFailure(owner.messages.failed, e)
        } finally {
            owner.busy = false
            bridge.onStep(null)
        }
    }
}
