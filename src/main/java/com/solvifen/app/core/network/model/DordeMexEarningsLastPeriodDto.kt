/*
 * Holds the last paid period's amounts in Long cent fields, each defaulting to 0 when absent, plus
 * an optional period and an optional paidAt.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class DordeMexEarningsLastPeriodDto(
  @Json(name = "period")
  public val period: DordeMexPeriodDto? = null,
  @Json(name = "agency_reward_fud_cents")
  public val agencyRewardFudCents: Long = 0L,
  @Json(name = "brokers_paid_fud_cents")
  public val brokersPaidFudCents: Long = 0L,
  @Json(name = "owner_paid_fud_cents")
  public val ownerPaidFudCents: Long = 0L,
  @Json(name = "users_paid_fud_cents")
  public val usersPaidFudCents: Long = 0L,
  @Json(name = "paid_at")
  public val paidAt: Long? = null,
)
