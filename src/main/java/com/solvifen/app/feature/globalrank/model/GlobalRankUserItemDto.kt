package com.solvifen.app.feature.globalrank.model

import com.solvifen.app.core.network.model.NameStyleDto
import com.squareup.moshi.JsonClass

/** A user row in the global rank list. */
@JsonClass(generateAdapter = true)
data class GlobalRankUserItemDto(
    val user_id: Int,
    val nick_name: String? = null,
    val head_image: String? = null,
    val value: Double,
    val score: Double,
    val gifts_count: Int = 0,
    val rank: Int? = null,
    val user_level: Int? = null,
    val receiver_level: Int? = null,
    val vip_icon: String? = null,
    val noble_level: Int = 0,
    val vip_name_color: String? = null,
    val name_style: NameStyleDto? = null,
    val daily_top_rank: Int? = null,
    val is_admin: Boolean? = null,
)
