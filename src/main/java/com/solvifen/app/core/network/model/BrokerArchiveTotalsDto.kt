package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Aggregate totals of the broker archive.
 * Member-row earnings live on [BrokerArchiveMemberRowDto].
 *
 * `achieved_count` is nullable, so a payload without that key still decodes.
 */
@JsonClass(generateAdapter = true)
data class BrokerArchiveTotalsDto(
    @param:Json(name = "members_count") @property:Json(name = "members_count")
    val membersCount: Int = 0,
    @param:Json(name = "broker_paid_fud_cents") @property:Json(name = "broker_paid_fud_cents")
    val brokerPaidFudCents: Int = 0,
    @param:Json(name = "achieved_count") @property:Json(name = "achieved_count")
    val achievedCount: Int? = null,
)
