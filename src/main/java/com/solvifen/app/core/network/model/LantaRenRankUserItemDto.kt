/*
 * Holds one user's entry in a ranking list, read from JSON, carrying identity, levels, display
 * styling, score and gift count.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * With the generated Moshi adapter, a missing user_id, score or gifts_count fails parsing, an
 * absent noble_level becomes 0, and the other absent fields stay null.
 */
@JsonClass(generateAdapter = true)
data class LantaRenRankUserItemDto(
    val user_id: Int,
    val nick_name: String? = null,
    val head_image: String? = null,
    val sex: Int? = null,
    val age: Int? = null,
    val user_level: Int? = null,
    val receiver_level: Int? = null,
    val vip_icon: String? = null,
    val noble_level: Int = 0,
    val vip_name_color: String? = null,
    val name_style: NameStyleDto? = null,
    val daily_top_rank: Int? = null,
    val is_admin: Boolean? = null,
    val is_mysterious_in_room: Boolean? = null,
    val score: Int,
    val gifts_count: Int,
    val rank: Int? = null
)
