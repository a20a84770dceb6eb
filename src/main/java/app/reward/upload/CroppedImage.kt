/*
 * Holds one encoded image as its file extension, MIME content type and raw bytes.
 */
package app.reward.upload

class CroppedImage(val extension: String, val contentType: String, val data: ByteArray)
