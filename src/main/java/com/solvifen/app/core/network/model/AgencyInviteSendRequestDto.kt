package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body for sending an agency invite — `{ target_user_id }`.
 */
@JsonClass(generateAdapter = true)
data class AgencyInviteSendRequestDto(
    @Json(name = "target_user_id") val targetUserId: Int,
)
