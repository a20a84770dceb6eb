package app.lantaren.chat

/** Delivery state of a chat row sent by this user: sending, sent, or failed to send. */
enum class MessageStatus {
    SENDING,
    SENT,
    FAILED
}
