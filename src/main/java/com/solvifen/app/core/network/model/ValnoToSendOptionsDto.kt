/*
 * Moshi-parsed settings object of twelve fields, read and written by
 * ValnoToSendOptionsDtoJsonAdapter. Any field missing from the JSON takes the default shown here,
 * and only oldest_active_bag_id may be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValnoToSendOptionsDto(
    val is_enabled: Boolean = true,
    val fee_percent: Double = 0.0,
    val claim_open_delay_seconds: Int = 60,
    val expire_after_seconds: Int = 300,
    val receiver_count_min: Int = 1,
    val receiver_count_max: Int = 1,
    val max_active_bags_per_room: Int = 1,
    val sender_can_claim: Boolean = true,
    val global_banner_enabled: Boolean = true,
    val room_active_bag_count: Int = 0,
    val oldest_active_bag_id: Int? = null,
    val amount_options: List<ValnoToAmountOptionDto> = emptyList()
)
