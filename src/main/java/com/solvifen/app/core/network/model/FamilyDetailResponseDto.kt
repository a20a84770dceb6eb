/*
 * Holds one family's detail as decoded from JSON by a Moshi-generated adapter, with each property
 * bound to the key of the same name. The score and level-art fields have defaults, so if those
 * keys are absent they decode as 0 or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Non-null fields without a default, such as family_id, leader_uid and join_type, must be present
 * in the JSON or decoding fails.
 */
@JsonClass(generateAdapter = true)
data class FamilyDetailResponseDto(
    @Json(name = "family_id") val family_id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "logo") val logo: String?,
    @Json(name = "family_level") val family_level: Int,
    @Json(name = "score") val score: Int = 0,
    @Json(name = "current_level_score") val current_level_score: Int = 0,
    @Json(name = "next_level_score") val next_level_score: Int = 0,
    @Json(name = "family_level_icon") val family_level_icon: String? = null,
    @Json(name = "family_level_frame") val family_level_frame: String? = null,
    @Json(name = "level_icon") val level_icon: String? = null,
    @Json(name = "level_frame") val level_frame: String? = null,
    @Json(name = "leader_uid") val leader_uid: Int,
    @Json(name = "notice") val notice: String?,
    @Json(name = "manifesto") val manifesto: String?,
    @Json(name = "member_count") val member_count: Int,
    @Json(name = "member_limit") val member_limit: Int,
    @Json(name = "join_type") val join_type: Int
)
