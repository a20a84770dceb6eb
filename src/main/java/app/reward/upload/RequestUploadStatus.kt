package app.reward.upload

/** The custom request form's running submit: a plain request being sent, or a clip's upload. */
enum class RequestUploadStatus {
    SENDING,
    VIDEO,
}
