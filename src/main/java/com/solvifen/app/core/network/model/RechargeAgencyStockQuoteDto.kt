/*
 * Moshi model for a diamond conversion quote holding rates, cent and diamond amounts, limits, a
 * convert flag and a reason, each with a default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyStockQuoteDto(
    val diamonds_per_usd: Long = 0,
    val diamonds_per_cent: Long = 0,
    val amount_cents: Long = 0,
    val diamonds: Long = 0,
    val fud_available_cents: Long = 0,
    val max_cents: Long = 0,
    val max_diamonds: Long = 0,
    val can_convert: Boolean = false,
    val reason: String = ""
)
