/*
 * Holds two required Int fields and an optional idempotency_key for Moshi-generated JSON
 * conversion.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendValnoToRequestDto(
    val diamonds_amount: Int,
    val receiver_limit: Int,
    val idempotency_key: String? = null,
)
