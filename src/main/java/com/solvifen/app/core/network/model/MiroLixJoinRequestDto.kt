/*
 * Request body carrying one required agency code, serialized as agency_code.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MiroLixJoinRequestDto(
    @Json(name = "agency_code")
    val agencyCode: String,
)
