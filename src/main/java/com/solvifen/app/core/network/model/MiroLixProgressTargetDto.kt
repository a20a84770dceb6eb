/*
 * Holds one target inside the progress payload, used by the achieved and next target fields, each
 * JSON key mapped onto one required constructor property.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MiroLixProgressTargetDto(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "required_coins") val requiredCoins: Int,
    @Json(name = "required_hours") val requiredHours: Int,
    @Json(name = "days_required") val daysRequired: Int,
    @Json(name = "user_reward") val userReward: Double,
)
