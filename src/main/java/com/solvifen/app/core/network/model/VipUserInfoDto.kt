/*
 * Holds a VIP level, end time, active flag and six Int noble flags; every property has a default,
 * so absent JSON keys never fail parsing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipUserInfoDto(
    val vip_level_id: Int = 0,
    val vip_end_time: Int = 0,
    val has_active_vip: Boolean = false,
    val is_noble_stealth: Int = 0,
    val is_noble_mysterious: Int = 0,
    val is_noble_ranking_stealth: Int = 0,
    val is_noble_hide_visits: Int = 0,
    val is_noble_hide_room: Int = 0,
    val is_noble_hide_online: Int = 0,
)
