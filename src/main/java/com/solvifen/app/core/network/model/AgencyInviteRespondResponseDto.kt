package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response to answering an agency invite.
 */
@JsonClass(generateAdapter = true)
data class AgencyInviteRespondResponseDto(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "invite_id") val inviteId: Int? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "agency_id") val agencyId: Int? = null,
    @Json(name = "error_key") val errorKey: String? = null,
)
