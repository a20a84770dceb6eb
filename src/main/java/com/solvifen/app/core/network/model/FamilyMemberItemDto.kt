/*
 * Holds one family member as read from or written to JSON, and @Json binds each property to its
 * snake_case key. With the adapter generated by Moshi, a missing key throws for the non-null
 * properties that have no default: user_id, nick_name, is_leader, is_admin and
 * weekly_spend_diamonds. A missing head_image becomes null, and every other property takes its
 * listed default when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyMemberItemDto(
    @Json(name = "user_id") val user_id: Int,
    @Json(name = "nick_name") val nick_name: String,
    @Json(name = "head_image") val head_image: String?,
    @Json(name = "is_leader") val is_leader: Boolean,
    @Json(name = "is_admin") val is_admin: Boolean,
    @Json(name = "role") val role: String = "member",
    @Json(name = "can_kick") val can_kick: Boolean = false,
    @Json(name = "sex") val sex: Int = 0,
    @Json(name = "birthday") val birthday: String? = null,
    @Json(name = "user_level") val user_level: Int = 0,
    @Json(name = "receiver_level") val receiver_level: Int = 0,
    @Json(name = "noble_icon") val noble_icon: String? = null,
    @Json(name = "noble_level") val noble_level: Int = 0,
    @Json(name = "daily_top_rank") val daily_top_rank: Int? = null,
    @Json(name = "is_app_admin") val is_app_admin: Boolean = false,
    @Json(name = "weekly_spend_diamonds") val weekly_spend_diamonds: Int,
    @Json(name = "weekly_points") val weekly_points: Int = 0,
)
