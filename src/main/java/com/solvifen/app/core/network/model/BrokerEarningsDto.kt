/*
 * Holds one broker's earnings record, with each property bound to a snake_case JSON key through
 * @Json. Every property has a default, so a missing key gives brokerId 0, a default-constructed
 * current breakdown, and null for the rest.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use BrokerEarningsDtoJsonAdapter for this class.
 */
@JsonClass(generateAdapter = true)
data class BrokerEarningsDto(
    @Json(name = "broker_id")              val brokerId: Int                              = 0,
    @Json(name = "target_system")          val targetSystem: String?                      = null,
    @Json(name = "current_period")         val currentPeriod: DordeMexPeriodDto?          = null,
    @Json(name = "current")                val current: BrokerEarningsBreakdownDto        = BrokerEarningsBreakdownDto(),
    @Json(name = "last_period")            val lastPeriod: BrokerEarningsLastPeriodDto?   = null,
    @Json(name = "running_period")         val runningPeriod: DordeMexRunningPeriodDto?   = null,
    @Json(name = "running_achieved_count") val runningAchievedCount: Int?                 = null,
    @Json(name = "example_target")         val exampleTarget: DordeMexExampleTargetDto?   = null,
)
