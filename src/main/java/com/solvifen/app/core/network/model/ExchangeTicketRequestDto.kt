/*
 * Holds rule_id and an order_id that defaults to an empty string.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExchangeTicketRequestDto(
    val rule_id: Int,
    val order_id: String = "",
)
