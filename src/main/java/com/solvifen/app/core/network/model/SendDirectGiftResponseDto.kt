/*
 * Models the reply to a direct gift send as a data class in which every property has a default, so
 * Moshi's generated adapter can fill in keys the JSON omits.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendDirectGiftResponseDto(
    val ok: Boolean = true,
    val context_type: String = "",
    val context_id: Int = 0,
    val sender_user_id: Int = 0,
    val target_user_id: Int = 0,
    val gift_id: Int = 0,
    val quantity: Int = 1,
    val total_cost_diamonds: Int = 0,
    val sender_balance_diamonds: Int = 0,
    val server_tx_id: Long? = null,
    val gift: GiftCatalogItemDto? = null,
)
