/*
 * Holds one family's id and its member list, decoded through Moshi's generated adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyMembersResponseDto(
    @Json(name = "family_id")
    val family_id: Int,
    @Json(name = "members")
    val members: List<FamilyMemberItemDto>
)
