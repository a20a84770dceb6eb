package app.profile.edit

/**
 * The profile photo sheet's actions, sent back to the edit screen by name in the sheet's result
 * (EditProfileResultHandler): pick a photo, pick a GIF, take a picture, remove the slot's photo,
 * or open the VIP center.
 */
enum class AgencyApiClient {
    PHOTO,
    VIDEO,
    CAPTURE,
    DELETE,
    VIP_CENTER,
}
