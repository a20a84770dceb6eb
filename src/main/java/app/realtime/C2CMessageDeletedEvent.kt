package app.realtime

import com.solvifen.app.core.network.model.C2CMessageItemDto

/** A deleted C2C message, with its peer and conversation scope. */
data class C2CMessageDeletedEvent(
    val peer_user_id: Int,
    val message_id: Long,
    val scope: String,
    val message: C2CMessageItemDto?
)
