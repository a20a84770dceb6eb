/*
 * Chat state that keeps confirmed and pending messages apart, with a more-pages flag and optional
 * conversation.
 */
package app.support.chat

import com.solvifen.app.core.network.model.SupportConversationDto

data class SupportThread(
    val confirmed: List<ChatMessage>,
    val pending: List<ChatMessage>,
    val hasMore: Boolean,
    val conversation: SupportConversationDto?,
)
