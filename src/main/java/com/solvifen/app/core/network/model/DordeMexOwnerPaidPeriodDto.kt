/*
 * Holds one owner-paid period read from JSON. Every field has a default, so any key may be absent,
 * and the owner_paid_fud_cents amount is kept as a Long.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexOwnerPaidPeriodDto(
    @Json(name = "period_id") val periodId: Int = 0,
    @Json(name = "period_key") val periodKey: String? = null,
    @Json(name = "end_date") val endDate: String? = null,
    @Json(name = "owner_paid_fud_cents") val ownerPaidFudCents: Long = 0,
    @Json(name = "paid_at") val paidAt: Long? = null,
)
