/*
 * Holds one target read from JSON; all six properties are required and non-null, and @Json maps
 * each to its snake_case key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexTargetDto(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "required_coins") val requiredCoins: Int,
    @Json(name = "required_hours") val requiredHours: Int,
    @Json(name = "days_required") val daysRequired: Int,
    @Json(name = "user_reward") val userReward: Double
)
