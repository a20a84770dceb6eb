/*
 * Holds one user entry parsed from JSON by Moshi, with profile, level, styling and badge fields
 * plus the optional timestamps and new-entry flags for visits and requests.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds the adapter, and JSON keys match property names except noble_icon, which
 * fills vip_icon. Keys left out use the listed defaults. The seven properties with no default must
 * be present.
 */
@JsonClass(generateAdapter = true)
data class ProfileRelationUserDto(
    val user_id: Int,
    val nick_name: String,
    val head_image: String?,
    val user_level: Int,
    val receiver_level: Int,
    val is_vip: Boolean,
    val is_admin: Boolean,
    val sex: Int = 0,
    val birthday: String? = null,
    @Json(name = "noble_icon") val vip_icon: String? = null,
    @Json(name = "noble_level") val noble_level: Int = 0,
    val vip_name_color: String? = null,
    val name_style: NameStyleDto? = null,
    val id_style: IdStyleDto? = null,
    val daily_top_rank: Int? = null,
    val display_id: String? = null,
    val special_id_code: String? = null,
    val last_visited_at: String? = null,
    val is_new_visit: Boolean = false,
    val requested_at: String? = null,
    val is_new_request: Boolean = false,
)
