/*
 * Moshi parses JSON into this holder of one banner item: sender display fields, a banner animation
 * URL, diamond total, receiver limit and integer timestamps.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter lets fields with defaults be absent, but non-null fields without
 * defaults must be present or parsing fails.
 */
@JsonClass(generateAdapter = true)
data class ValnoToGlobalBannerItemDto(
    val bag_id: Int,
    val origin_room_id: Int,
    val sender_user_id: Int,
    val sender_name: String? = null,
    val sender_head_image: String? = null,
    val sender_user_level: Int = 0,
    val sender_receiver_level: Int = 0,
    val sender_vip_icon: String? = null,
    @Json(name = "sender_noble_level") val sender_noble_level: Int = 0,
    val sender_vip_name_color: String? = null,
    val sender_is_mysterious_in_room: Boolean = false,
    val banner_svga_url: String? = null,
    val gross_diamonds: Int,
    val receiver_limit: Int,
    val claim_open_at: Int,
    val expires_at: Int,
    val created_at: Int,
)
