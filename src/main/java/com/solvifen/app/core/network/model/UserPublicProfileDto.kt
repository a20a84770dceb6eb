/*
 * Describes a user's public profile parsed by Moshi; only user_id and nick_name are required,
 * while the two levels default to 1, noble_level to 0, flags to false and optional fields to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserPublicProfileDto(
    val user_id: Int,
    val display_id: String? = null,
    val nick_name: String,
    val head_image: String? = null,
    val user_level: Int = 1,
    val receiver_level: Int = 1,
    val is_vip: Boolean = false,
    val is_admin: Boolean = false,
    val noble_level: Int = 0,
    val vip_name_color: String? = null,
    val name_style: NameStyleDto? = null,
    val id_style: IdStyleDto? = null,
    val daily_top_rank: Int? = null,
    val has_blocked: Boolean = false,
)
