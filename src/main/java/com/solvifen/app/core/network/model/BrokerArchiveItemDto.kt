/*
 * Holds one archive list entry: an optional period and its totals, which default to a
 * default-constructed BrokerArchiveTotalsDto when missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerArchiveItemDto(
    @Json(name = "period") val period: DordeMexPeriodDto? = null,
    @Json(name = "totals") val totals: BrokerArchiveTotalsDto = BrokerArchiveTotalsDto(),
)
