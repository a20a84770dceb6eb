/*
 * Holds the decoded reply to a stock conversion request; every field has a default, which the
 * adapter falls back on for any key the JSON omits.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RechargeAgencyStockConvertResponseDto(
    public val ok: Boolean = true,
    public val reference: String = "",
    public val amount_cents: Long = 0L,
    public val diamonds: Long = 0L,
    public val diamonds_per_usd: Long = 0L,
    public val fud_available_after_cents: Long = 0L,
    public val diamond_available_after: Long = 0L,
    public val replayed: Boolean = false,
)
