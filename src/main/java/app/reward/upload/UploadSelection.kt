package app.reward.upload

/** The custom-reward upload's state: picking from the gallery or a link, preparing, uploading. */
enum class UploadSelection {
    GALLERY,
    LINK,
    PREPARING,
    UPLOADING,
}
