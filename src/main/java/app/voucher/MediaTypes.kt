package app.voucher

object MediaTypes {
    val LENGTH_RANGE = 8..15

    fun isMp4Video(mimeType: String?, fileName: String?): Boolean {
        // Only an exact match of the lowercased type counts, so a type with parameters does not.
        if (mimeType?.lowercase() == "video/mp4") return true
        // Without a MIME type, fall back to the file extension.
        if (mimeType.isNullOrBlank() && fileName?.lowercase()?.endsWith(".mp4") == true) return true
        return false
    }

    fun isCustomAsset(kind: String?): Boolean = kind == "custom_gift" || kind == "custom_frame"
}
