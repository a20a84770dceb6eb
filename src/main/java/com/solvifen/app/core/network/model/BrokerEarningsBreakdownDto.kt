/*
 * Holds broker_paid_fud_cents as a Long, defaulting to 0 so a payload lacking that key decodes.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerEarningsBreakdownDto(
    @param:Json(name = "broker_paid_fud_cents") @property:Json(name = "broker_paid_fud_cents")
    val brokerPaidFudCents: Long = 0L,
)
