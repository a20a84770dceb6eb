package app.profile.edit

/**
 * Format of a picked profile image as it is uploaded: the file extension (no dot) and MIME type
 * sent with it. A still image is sent as JPEG or WEBP, an animated one as GIF.
 */
enum class ImageFormat(val extension: String, val mimeType: String) {
    JPEG("jpg", "image/jpeg"),
    WEBP("webp", "image/webp"),
    GIF("gif", "image/gif"),
}
