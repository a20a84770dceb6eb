/*
 * Holds the parsed reply to a withdrawal creation, giving amount, fee and total debit both as
 * integer cents and as USD doubles.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * No property has a default, so every key must be present.
 */
@JsonClass(generateAdapter = true)
data class CreateWithdrawalResponseDto(
    @Json(name = "ok")                val ok: Boolean,
    @Json(name = "withdrawal_id")     val withdrawalId: Int,
    @Json(name = "reference")         val reference: String,
    @Json(name = "amount_cents")      val amountCents: Int,
    @Json(name = "fee_cents")         val feeCents: Int,
    @Json(name = "total_debit_cents") val totalDebitCents: Int,
    @Json(name = "amount_usd")        val amountUsd: Double,
    @Json(name = "fee_usd")           val feeUsd: Double,
    @Json(name = "total_debit_usd")   val totalDebitUsd: Double,
)
