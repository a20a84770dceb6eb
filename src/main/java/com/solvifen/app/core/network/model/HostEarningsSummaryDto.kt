/*
 * Holds earnings between the from_ts and to_ts timestamps, with a total, a per-kind breakdown and
 * supporters; only the two timestamps lack defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HostEarningsSummaryDto(
    @Json(name = "from_ts") val fromTs: Long,
    @Json(name = "to_ts") val toTs: Long,
    @Json(name = "total") val total: Long = 0,
    @Json(name = "by_kind") val byKind: HostEarningsByKindDto = HostEarningsByKindDto(),
    @Json(name = "supporters") val supporters: List<HostSupporterDto> = emptyList(),
)
