/*
 * Holds an archive detail response: an optional period, member rows, a total count and summed
 * totals. Each field takes its default when its JSON key is missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerArchiveDetailDto(
    @Json(name = "period") val period: DordeMexPeriodDto? = null,
    @Json(name = "items") val items: List<BrokerArchiveMemberRowDto> = emptyList(),
    @Json(name = "total") val total: Int = 0,
    @Json(name = "totals") val totals: BrokerArchiveDetailTotalsDto = BrokerArchiveDetailTotalsDto(),
)
