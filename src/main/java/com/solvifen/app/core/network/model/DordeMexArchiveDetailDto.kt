/*
 * Archive detail response. Every field except period falls back to zero, null or an empty default
 * when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexArchiveDetailDto(
    @Json(name = "agency_id") val agencyId: Int = 0,
    @Json(name = "target_system") val targetSystem: String? = null,
    @Json(name = "period") val period: DordeMexPeriodDto,
    @Json(name = "totals") val totals: DordeMexArchiveTotalsDto = DordeMexArchiveTotalsDto(),
    @Json(name = "items") val items: List<DordeMexArchiveMemberRowDto> = emptyList(),
    @Json(name = "total") val total: Int = 0,
    @Json(name = "brokers") val brokers: List<DordeMexEarningsBrokerShareDto> = emptyList(),
)
