/*
 * Request body for creating a wallet transfer. amountCents is the only required field; the
 * recipient fields, note, idempotency key and pin all default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinancialWalletTransferCreateRequestDto(
    @Json(name = "target_user_id") val targetUserId: Int? = null,
    @Json(name = "target_agency_code") val targetAgencyCode: String? = null,
    @Json(name = "amount_cents") val amountCents: Long,
    @Json(name = "note") val note: String? = null,
    @Json(name = "idempotency_key") val idempotencyKey: String? = null,
    @Json(name = "pin") val pin: String? = null,
)
