/*
 * Carries a wallet's currency, amounts and status; last_transaction_at defaults to 0 when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyWalletDto(
    val currency: String,
    val available_amount: Long,
    val frozen_amount: Long,
    val status: String,
    val last_transaction_at: Long = 0
)
