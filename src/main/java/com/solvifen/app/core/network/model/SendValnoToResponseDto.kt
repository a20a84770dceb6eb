/*
 * Holds one decoded JSON reply, built by its generated Moshi adapter; five fields have defaults
 * and the other eight must be present in the JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendValnoToResponseDto(
    val ok: Boolean = true,
    val bag_id: Int,
    val room_id: Int,
    val sender_user_id: Int,
    val gross_diamonds: Int,
    val fee_percent: Double = 0.0,
    val fee_diamonds: Int = 0,
    val net_diamonds: Int = 0,
    val receiver_limit: Int,
    val sender_can_claim: Boolean = true,
    val claim_open_at: Int,
    val expires_at: Int,
    val sender_balance_diamonds: Int,
)
