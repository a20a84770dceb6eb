/*
 * Moshi-mapped model with a nullable title and a Long agencyRewardFudCents; both have defaults, so
 * either JSON key may be missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexExampleTargetDto(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "agency_reward_fud_cents")
    val agencyRewardFudCents: Long = 0,
)
