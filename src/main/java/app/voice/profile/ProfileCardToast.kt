package app.voice.profile

/** The short notices the voice-room profile card shows: the id was copied, or no seat is free to invite to. */
enum class ProfileCardToast {
    COPIED,
    NO_FREE_SEAT,
}
