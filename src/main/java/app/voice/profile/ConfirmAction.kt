package app.voice.profile

/** The profile-card tools that ask for confirmation first: removing an admin, kicking from the room. */
enum class ConfirmAction {
    REMOVE_ADMIN,
    KICK,
}
