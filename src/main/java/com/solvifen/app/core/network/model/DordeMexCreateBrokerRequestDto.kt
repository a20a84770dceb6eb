/*
 * Serialized with snake_case keys; userId and commissionPercent have no default, while
 * confirmFinal defaults to true.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexCreateBrokerRequestDto(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "commission_percent") val commissionPercent: Int,
    @Json(name = "confirm_final") val confirmFinal: Boolean = true,
)
