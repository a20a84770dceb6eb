/*
 * Bundles an upload client, request code and byte payload, and sends them as one presigned image
 * upload.
 */
package app.voice.room

import app.network.UploadApi

class SendPayloadAction(
    private val client: UploadApi,
    private val requestCode: Int,
    private val payload: ByteArray,
) {
    suspend fun send(): Any? {
        return LantaRenEntry.uploadPresignedImage(client, requestCode, payload)
    }
}
