/*
 * Holds one candidate entry read from JSON by a Moshi-generated adapter; user_id is the only
 * parameter without a default, so every other key may be absent and falls back to an empty string,
 * null, false, "member" or zero.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyTransferCandidateDto(
    @Json(name = "user_id") val user_id: Int,
    @Json(name = "nick_name") val nick_name: String = "",
    @Json(name = "head_image") val head_image: String? = null,
    @Json(name = "display_id") val display_id: String = "",
    @Json(name = "is_admin") val is_admin: Boolean = false,
    @Json(name = "role") val role: String = "member",
    @Json(name = "user_level") val user_level: Int = 0,
    @Json(name = "receiver_level") val receiver_level: Int = 0,
    @Json(name = "weekly_points") val weekly_points: Int = 0,
    @Json(name = "joined_at") val joined_at: Int = 0,
)
