/*
 * Holds the bytes to upload, their extension and MIME type, dimensions, and the sizes before and
 * after compression.
 */
package app.upload

data class CompressionResult(
    val bytes: ByteArray,
    val ext: String,
    val contentType: String,
    val width: Int,
    val height: Int,
    val originalSizeBytes: Long,
    val finalSizeBytes: Long,
    val didCompress: Boolean
)
