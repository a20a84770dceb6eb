/*
 * Holds a broker's status as read from JSON by Moshi, with each property mapped to the snake_case
 * key named in its @Json annotation. Every property has a default, so a key missing from the
 * payload becomes 0, null or an empty list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * members_count and achieved_count appear both here and inside current_period_totals, and each
 * copy is read separately from its own place in the JSON.
 */
@JsonClass(generateAdapter = true)
data class BrokerStatusDto(
    @Json(name = "broker_id") val brokerId: Int = 0,
    @Json(name = "broker_code") val brokerCode: String? = null,
    @Json(name = "commission_percent") val commissionPercent: Int = 0,
    @Json(name = "agency") val agency: BrokerAgencyBriefDto? = null,
    @Json(name = "target_system") val targetSystem: String? = null,
    @Json(name = "current_period") val currentPeriod: DordeMexPeriodDto? = null,
    @Json(name = "next_period") val nextPeriod: DordeMexPeriodDto? = null,
    @Json(name = "members_count") val membersCount: Int = 0,
    @Json(name = "current_period_totals") val currentPeriodTotals: BrokerPeriodTotalsDto? = null,
    @Json(name = "top_members") val topMembers: List<BrokerTopMemberDto> = emptyList(),
    @Json(name = "achieved_count") val achievedCount: Int? = null,
    @Json(name = "owner_user_id") val ownerUserId: Int? = null,
    @Json(name = "owner_nick_name") val ownerNickName: String? = null,
    @Json(name = "last_period") val lastPeriod: DordeMexBrokerPaidPeriodDto? = null,
)
