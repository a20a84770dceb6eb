/*
 * Gift send body; quantity defaults to 1 and idempotency_key to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendDirectGiftRequestDto(
    val gift_id: Int,
    val quantity: Int = 1,
    val idempotency_key: String? = null
)
