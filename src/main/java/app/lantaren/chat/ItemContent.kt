package app.lantaren.chat

import com.solvifen.app.core.network.model.NameStyleDto

/**
 * The sender part of a room chat row: what LantaRenChatAdapter's partial rebind refreshes (name,
 * its style, avatar and the taps that need the sender id). ItemDiffCallback hands it on as the
 * change payload when only these fields changed.
 */
data class ItemContent(
    val fromUserId: Int?,
    val displayName: String?,
    val avatarUrl: String?,
    val nameStyle: NameStyleDto?,
    val vipNameColor: String?,
)
