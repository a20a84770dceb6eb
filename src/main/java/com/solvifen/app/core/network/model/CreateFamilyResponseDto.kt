/*
 * Holds a create-family result: a required ok flag with an optional family id and error key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateFamilyResponseDto(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "family_id") val family_id: Int?,
    @Json(name = "error_key") val error_key: String?,
)
