/*
 * Holds the result of a family earnings claim as Moshi maps it: ok is required, and every other
 * field may be absent or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyEarningsClaimResponseDto(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "claimed") val claimed: Int?,
    @Json(name = "diamonds_balance") val diamonds_balance: Int?,
    @Json(name = "error_key") val error_key: String?,
    @Json(name = "min_claim") val min_claim: Int?,
    @Json(name = "pending") val pending: Int?
)
