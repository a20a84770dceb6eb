package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One agency ranking row.
 *
 * `totalTicket` and `level` are optional on the wire and default to 0.
 */
@JsonClass(generateAdapter = true)
data class AgencyRankItemDto(
    @Json(name = "rank") val rank: Int,
    @Json(name = "agency_id") val agencyId: Int,
    @Json(name = "agent_code") val agentCode: String,
    @Json(name = "name") val name: String,
    @Json(name = "total_ticket") val totalTicket: Long = 0L,
    @Json(name = "level") val level: Int = 0,
)
