/*
 * Carries ok, status, an optional request_id and an error_key that defaults to null when the key
 * is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyJoinStatusResponseDto(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "status") val status: String,
    @Json(name = "request_id") val request_id: Int?,
    @Json(name = "error_key") val error_key: String? = null
)
