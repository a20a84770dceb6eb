package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Only id is required; every other field defaults to empty or 0 when absent.
 */
@JsonClass(generateAdapter = true)
data class FendeViaHistoryItemDto(
    val id: Long,
    val order_id: String = "",
    val rule_id: Int = 0,
    val ticket_cost: Int = 0,
    val diamonds_gain: Int = 0,
    val created_at: Int = 0,
    val ticket_balance_after: Int = 0,
    val diamonds_balance_after: Int = 0
)
