/*
 * Holds the seven required fields of a silver exchange response, each written under its property
 * name.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExchangeSilverResponseDto(
    val order_id: String,
    val user_id: Int,
    val rule_id: Int,
    val diamonds_cost: Int,
    val silver_added: Int,
    val diamonds_balance: Int,
    val silver_balance: Int,
)
