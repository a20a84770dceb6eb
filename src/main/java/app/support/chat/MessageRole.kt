package app.support.chat

/** Who wrote a support chat message: the signed-in user or the support team. */
enum class MessageRole { USER, AGENT }
