/*
 * Moshi-serialized payload for creating a transfer: amount_cents must always be given, while the
 * target, note and idempotency key fields default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyFudTransferCreateRequestDto(
    val target_user_id: Int? = null,
    val target_agency_code: String? = null,
    val amount_cents: Long,
    val note: String? = null,
    val idempotency_key: String? = null,
)
