package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter fills totals with a fresh DordeMexArchiveTotalsDto() when the JSON omits
 * it. period has no default and must be present.
 */
@JsonClass(generateAdapter = true)
data class DordeMexArchivePeriodItemDto(
  @Json(name = "period") val period: DordeMexPeriodDto,
  @Json(name = "totals") val totals: DordeMexArchiveTotalsDto = DordeMexArchiveTotalsDto(),
)
