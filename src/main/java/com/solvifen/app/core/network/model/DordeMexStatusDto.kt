/*
 * Maps a snake_case JSON status payload to Kotlin through Moshi, carrying ownership, agency,
 * period, count, totals, top-member and broker data in one immutable value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter rejects JSON that lacks isOwner or either required count; the
 * defaulted fields take their defaults when their keys are absent.
 */
@JsonClass(generateAdapter = true)
data class DordeMexStatusDto(
    @Json(name = "is_owner") val isOwner: Boolean,
    @Json(name = "agency") val agency: DordeMexAgencyDto?,
    @Json(name = "target_system") val targetSystem: String?,
    @Json(name = "current_period") val currentPeriod: DordeMexPeriodDto?,
    @Json(name = "next_period") val nextPeriod: DordeMexPeriodDto? = null,
    @Json(name = "pending_requests_count") val pendingRequestsCount: Int,
    @Json(name = "active_members_count") val activeMembersCount: Int,
    @Json(name = "current_period_totals") val currentPeriodTotals: DordeMexPeriodTotalsDto?,
    @Json(name = "top_members") val topMembers: List<DordeMexTopMemberRowDto> = emptyList(),
    @Json(name = "broker") val broker: DordeMexBrokerSelfDto? = null,
    @Json(name = "brokers_count") val brokersCount: Int? = null,
    @Json(name = "last_period_owner") val lastPeriodOwner: DordeMexOwnerPaidPeriodDto? = null,
)
