/*
 * Holds a server reply with a ticket cost, diamonds gained and both resulting balances; ok,
 * order_id, exchange_log_id and message have defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExchangeTicketResponseDto(
    val ok: Boolean = true,
    val order_id: String = "",
    val user_id: Int,
    val rule_id: Int,

    val ticket_cost: Int,
    val diamonds_gain: Int,
    val ticket_balance: Int,
    val diamonds_balance: Int,

    val exchange_log_id: Int = 0,
    val message: String? = null
)
