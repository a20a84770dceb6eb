package app.realtime

import com.solvifen.app.core.network.model.SupportMessageDto

internal data class SupportMessageState(
    val message: SupportMessageDto,
    override val unreadCount: Int
) : UnreadCountable {
    /**
     * The label is "Message", not the class name, so log text differs.
     */
    override fun toString(): String = "Message(message=$message, unreadCount=$unreadCount)"
}
