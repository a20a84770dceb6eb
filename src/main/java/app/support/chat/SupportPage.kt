/*
 * One loaded page of chat rows, whether more exist, and optional conversation data.
 */
package app.support.chat

import com.solvifen.app.core.network.model.SupportConversationDto

internal data class SupportPage(
    val messages: ArrayList<ChatListItem>,
    val hasMore: Boolean,
    val conversation: SupportConversationDto?,
)
