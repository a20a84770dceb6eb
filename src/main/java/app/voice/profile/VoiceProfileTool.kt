package app.voice.profile

/**
 * The moderation tools of the voice-room profile card: make or remove an admin, invite to a seat,
 * mute the seat's mic or the user's chat, take the user off the seat, kick them from the room.
 */
enum class VoiceProfileTool {
    SET_ADMIN,
    REMOVE_ADMIN,
    INVITE,
    MIC,
    CHAT,
    TAKE_DOWN,
    KICK,
}
