package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * One row on the leaderboard.
 */
@JsonClass(generateAdapter = true)
data class LantaRenBoardItemDto(
    val user_id: Int = 0,
    val rank: Int? = null,
    val score: Long = 0L,
    val nick_name: String? = null,
    val head_image: String? = null,
    val is_mysterious_in_room: Boolean = false,
    val user_level: Int? = null,
    val receiver_level: Int? = null,
    val is_admin: Boolean? = null,
    val noble_level: Int = 0,
    val vip_name_color: String? = null,
    val name_style: NameStyleDto? = null,
    val daily_top_rank: Int? = null,
    val hidden: Boolean = false,
)
