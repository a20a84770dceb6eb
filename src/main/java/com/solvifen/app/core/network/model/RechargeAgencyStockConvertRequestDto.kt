/*
 * Holds an amount in cents to convert, with an optional note and idempotency key that both default
 * to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyStockConvertRequestDto(
    val amount_cents: Long,
    val note: String? = null,
    /** Optional idempotency key. */
    val idempotency_key: String? = null,
)
