/*
 * Holds one claim log entry: an id, a diamond amount and a creation time, all required integers.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyClaimLogRecordDto(
    @Json(name = "id") val id: Int,
    @Json(name = "amount_diamonds") val amount_diamonds: Int,
    @Json(name = "created_at") val created_at: Int,
)
