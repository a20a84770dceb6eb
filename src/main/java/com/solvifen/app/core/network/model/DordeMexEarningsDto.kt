/*
 * Describes an agency's earnings JSON for Moshi's generated adapter, mapping snake_case keys to
 * properties. Absent keys fall back to 0, null, an empty breakdown or an empty broker list, so a
 * sparse response still parses.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexEarningsDto(
  @Json(name = "agency_id")
  val agencyId: Int = 0,
  @Json(name = "target_system")
  val targetSystem: String? = null,
  @Json(name = "current_period")
  val currentPeriod: DordeMexPeriodDto? = null,
  @Json(name = "current")
  val current: DordeMexEarningsBreakdownDto = DordeMexEarningsBreakdownDto(),
  @Json(name = "last_period")
  val lastPeriod: DordeMexEarningsLastPeriodDto? = null,
  @Json(name = "last_period_brokers")
  val lastPeriodBrokers: List<DordeMexEarningsBrokerShareDto> = emptyList(),
  @Json(name = "running_period")
  val runningPeriod: DordeMexRunningPeriodDto? = null,
)
