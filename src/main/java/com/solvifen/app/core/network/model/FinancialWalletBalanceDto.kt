/*
 * Holds one wallet balance: user id, available and frozen amounts in cents, a status, and an
 * optional currency.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinancialWalletBalanceDto(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "available_cents") val availableCents: Int,
    @Json(name = "frozen_cents") val frozenCents: Int,
    @Json(name = "status") val status: String,
    @Json(name = "currency") val currency: String?,
)
