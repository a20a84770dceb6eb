/*
 * Carries summary figures for the broker list; when their keys are absent, the counts and the
 * cents total default to zero, and the period key and example target default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexBrokersSummaryDto(
    @Json(name = "brokers_count")
    val brokersCount: Int = 0,
    @Json(name = "members_count")
    val membersCount: Int = 0,
    @Json(name = "last_period_key")
    val lastPeriodKey: String? = null,
    @Json(name = "last_period_brokers_paid_fud_cents")
    val lastPeriodBrokersPaidFudCents: Long = 0,
    @Json(name = "example_target")
    val exampleTarget: DordeMexExampleTargetDto? = null,
)
