/*
 * Result of creating a wallet transfer. All four fields are required, with the amount typed as Int
 * and the recipient kind as a string.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinancialWalletTransferCreateResponseDto(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "reference") val reference: String,
    @Json(name = "amount_cents") val amountCents: Int,
    @Json(name = "target_kind") val targetKind: String,
)
