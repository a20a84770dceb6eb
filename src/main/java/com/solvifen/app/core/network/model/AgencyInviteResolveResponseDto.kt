/*
 * Result of resolving an invite: only ok is required; eligible defaults to true, and user,
 * ineligibleReason and errorKey default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgencyInviteResolveResponseDto(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "user") val user: AgencyInviteTargetUserDto? = null,
    @Json(name = "eligible") val eligible: Boolean = true,
    @Json(name = "ineligible_reason") val ineligibleReason: String? = null,
    @Json(name = "error_key") val errorKey: String? = null,
)
