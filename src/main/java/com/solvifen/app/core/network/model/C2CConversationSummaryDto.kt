/*
 * Describes one conversation summary with a peer: the peer's name and styling, the last message's
 * preview, kind, type and time, and the unread count, pin time and deleted flag. Several nullable
 * fields get non-null defaults when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CConversationSummaryDto(
    val conversation_id: Int,
    val peer_user_id: Int,
    val peer_nick_name: String,
    val peer_head_image: String?,
    val peer_vip_name_color: String? = null,
    val peer_name_style: NameStyleDto? = null,
    val last_message_preview: String?,
    val last_message_kind: String? = null,
    val last_message_type: Int?,
    val last_message_at: Long?,
    val unread_count: Int? = 0,
    val pinned_at: Long? = 0L,
    val peer_deleted: Boolean? = false
)
