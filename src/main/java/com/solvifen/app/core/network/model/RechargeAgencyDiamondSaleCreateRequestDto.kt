/*
 * Carries a diamond sale request with a required user and amount, and an optional note and
 * idempotency key that default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyDiamondSaleCreateRequestDto(
    val user_id: Int,
    val diamonds: Long,
    val note: String? = null,
    val idempotency_key: String? = null,
)
