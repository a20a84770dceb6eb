/*
 * Holds two integer cent totals, read from users_paid_fud_cents and agency_paid_fud_cents, each 0
 * when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexEarningsBreakdownDto(
    @Json(name = "users_paid_fud_cents")
    val usersPaidFudCents: Int = 0,
    @Json(name = "agency_paid_fud_cents")
    val agencyPaidFudCents: Int = 0,
)
