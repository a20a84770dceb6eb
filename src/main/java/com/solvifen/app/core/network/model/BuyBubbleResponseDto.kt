/*
 * Response shape in which only ok is required; error_key, bubble_id, price_option_id,
 * diamonds_balance and end_time may each be absent or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyBubbleResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val bubble_id: Int? = null,
    val price_option_id: Int? = null,
    val diamonds_balance: Int? = null,
    val end_time: Int? = null,
)
