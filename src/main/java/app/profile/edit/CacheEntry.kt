package app.profile.edit

/**
 * What the profile photo sheet (MediaPickerSheet) is opened for: the avatar, an empty or a filled
 * album slot, or the GIF avatar that VIP unlocks. Its name travels in the sheet's "kind" argument.
 */
enum class CacheEntry {
    AVATAR,
    ALBUM_EMPTY,
    ALBUM_FILLED,
    GIF_LOCKED,
}
