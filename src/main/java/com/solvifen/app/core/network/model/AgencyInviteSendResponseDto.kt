package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response to sending an agency invite.
 */
@JsonClass(generateAdapter = true)
data class AgencyInviteSendResponseDto(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "invite_id") val inviteId: Int? = null,
    @Json(name = "conversation_id") val conversationId: Int? = null,
    @Json(name = "error_key") val errorKey: String? = null,
)
