/*
 * Holds the author of a dynamic post as Moshi reads it from JSON, with snake_case properties that
 * mirror the backend keys and a nested name style.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicPostAuthorDto(
    val user_id: Int = 0,
    val display_id: String = "",
    val nick_name: String? = null,
    val head_image: String? = null,
    val signature: String? = null,
    val user_level: Int = 0,
    val receiver_level: Int = 0,
    val is_vip: Boolean = false,
    val is_admin: Boolean = false,
    val is_authentication: Boolean = false,
    @Json(name = "noble_id") val vip_level_id: Int = 0, // 匹配后端 noble_id
    @Json(name = "has_active_noble") val has_active_vip: Boolean = false, // 匹配后端 has_active_noble
    @Json(name = "noble_icon") val vip_icon: String? = null, // 匹配后端 noble_icon
    @Json(name = "noble_level") val noble_level: Int = 0,
    val vip_name_color: String? = null,
    val name_style: NameStyleDto? = null,
    val daily_top_rank: Int? = null,
    val sex: Int = 0,
    val birthday: String? = null
)
