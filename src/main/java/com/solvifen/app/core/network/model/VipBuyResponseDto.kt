/*
 * Holds the server's reply to a VIP purchase. Only ok is required, and every other field defaults
 * to null when it is absent from the JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipBuyResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val diamonds_balance: Int? = null,
    val vip_level_id: Int? = null,
    val vip_end_time: Int? = null,
    val vip_activated_now: Boolean? = null,
    val rewards_delivery: String? = null,
    val granted_avatar_frame_id: Int? = null,
    val granted_car_id: Int? = null,
    val granted_chat_bubble_id: Int? = null
)
