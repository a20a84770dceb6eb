package app.chat2

/** The tabs of the chat list: conversations and the call history. */
enum class ChatListTab {
    MESSAGES,
    CALLS,
}
