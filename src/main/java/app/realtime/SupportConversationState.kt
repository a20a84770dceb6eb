package app.realtime

import com.solvifen.app.core.network.model.SupportConversationDto

internal data class SupportConversationState(
    val conversation: SupportConversationDto,
    override val unreadCount: Int
) : UnreadCountable {
    /**
     * The label is "Status", not the class name; log text shows "Status(...)".
     */
    override fun toString(): String = "Status(conversation=$conversation, unreadCount=$unreadCount)"
}
