package voicechat

/** Where the room chat list shows: over the room (overlay) or as the room's own chat area. */
enum class VoiceRoomChatDisplayMode {
    ROOM,
    OVERLAY,
}
