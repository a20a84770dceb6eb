/*
 * Response body for a sent gift, decoded by a Moshi-generated adapter; ok, target_user_id,
 * targets_count and server_tx_id take their defaults when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendGiftResponseDto(
    val ok: Boolean = true,
    val room_id: Int,
    val sender_user_id: Int,
    val target_mode: String,
    val target_user_id: Int? = null,
    val gift_id: Int,
    val quantity: Int,
    val targets_count: Int = 1,
    val total_cost_diamonds: Int,
    val sender_balance_diamonds: Int,
    val server_tx_id: Long? = null
)
