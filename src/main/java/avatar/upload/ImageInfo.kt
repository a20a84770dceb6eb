package avatar.upload

/** The format an animated background is encoded to (GifData's info): animated WEBP (API 28 and the native library) or GIF. */
enum class ImageInfo {
    WEBP,
    GIF,
}
