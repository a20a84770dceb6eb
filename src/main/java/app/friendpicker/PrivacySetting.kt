package app.friendpicker

/** Whom the recipient picker offers: only the user's friends, or anyone found by id. */
enum class PrivacySetting {
    FRIENDS,
    ANYONE,
}
