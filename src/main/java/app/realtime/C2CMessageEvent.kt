package app.realtime

import com.solvifen.app.core.network.model.C2CMessageItemDto

/** A C2C message together with the peer's nick name and head image. */
data class C2CMessageEvent(
    val peer_user_id: Int,
    val message: C2CMessageItemDto,
    val peer_nick_name: String?,
    val peer_head_image: String?
)
