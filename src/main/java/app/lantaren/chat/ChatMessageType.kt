package app.lantaren.chat

/** Which kind of system row a voice-room chat item is; NONE for ordinary messages. */
enum class ChatMessageType {
    NONE,
    USER_JOINED,
    LUCKY_WIN
}
