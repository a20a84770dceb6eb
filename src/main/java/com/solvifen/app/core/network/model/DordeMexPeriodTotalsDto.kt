/*
 * Totals for a period in which every key may be absent from the JSON: counts and cent amounts
 * default to zero, while achievedCount defaults to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class DordeMexPeriodTotalsDto(
  @Json(name = "members_count")
  public val membersCount: Int = 0,
  @Json(name = "total_earned_ticket")
  public val totalEarnedTicket: Long = 0L,
  @Json(name = "total_hours")
  public val totalHours: Double = 0.0,
  @Json(name = "users_paid_fud_cents")
  public val usersPaidFudCents: Long = 0L,
  @Json(name = "agency_paid_fud_cents")
  public val agencyPaidFudCents: Long = 0L,
  @Json(name = "achieved_count")
  public val achievedCount: Int? = null,
)
