/*
 * Pairs a family_id with its join request items for Moshi to read and write.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyJoinRequestsResponseDto(
    @Json(name = "family_id") val family_id: Int,
    @Json(name = "requests") val requests: List<FamilyJoinRequestItemDto>
)
