/*
 * Request body carrying one required string, serialized under the key query.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgencyInviteResolveRequestDto(
    @Json(name = "query") val query: String,
)
