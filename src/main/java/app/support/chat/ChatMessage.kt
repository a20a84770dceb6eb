package app.support.chat

/**
 * One support chat message as SupportChatActivity shows it: [id] is the server's (null while the message is only a
 * local, optimistic bubble), [localId] the client's own, [failed] marks a local bubble whose send failed.
 */
data class ChatMessage(
    val id: String?,
    val localId: String,
    val role: MessageRole,
    val text: String,
    val agentName: String?,
    val createdAt: Long,
    val attachmentUrl: String?,
    val failed: Boolean = false,
)
