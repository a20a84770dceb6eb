package avatar.upload

import android.net.Uri
import app.billing.purchase.BackgroundUploadController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * The animated background's decode step (ImagePickerCallback mode 2, after the rectangle crop):
 * reads the picked file, encodes the cropped rectangle as an animated image and opens the
 * preview with it. The owner's busy flag, set before this started, is cleared on every way out,
 * and the progress ends; a rejection (too large, unreadable, not animated) or a failure reports
 * through the owner's bridge.
 */
internal class AmountBreakdown(
    private val owner: BackgroundUploadController,
    private val uri: Uri,
    private val cropRect: UnitRect,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bridge = owner.bridge
        val encoded = try {
            val bytes = withContext(Dispatchers.IO) { readUriBytes(owner, uri) } as ByteArray
            withContext(Dispatchers.Default) { decodeImage(bytes, cropRect) } as GifData
        } catch (e: CancellationException) {
            owner.busy = false
            throw e
        } catch (e: Exception) {
            owner.busy = false
            bridge.onStep(null)
            bridge.onFailure(if (e === FailedState.INSTANCE) owner.messages.tooLarge else owner.messages.failed, e)
            return
        }
        owner.busy = false
        bridge.onStep(null)
        owner.handleMediaResult(if (encoded.info == ImageInfo.WEBP) "image/webp" else "image/gif", encoded.bytes)
    }
}
