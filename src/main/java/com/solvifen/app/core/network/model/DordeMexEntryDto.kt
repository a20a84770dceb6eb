/*
 * Holds one entry read from JSON: an optional role string plus nested ended, agency, owner, broker
 * and rank objects, each of which is null when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexEntryDto(
    @Json(name = "role") val role: String? = null,
    @Json(name = "ended") val ended: DordeMexEndedDto? = null,
    @Json(name = "agency") val agency: DordeMexEntryAgencyDto? = null,
    @Json(name = "owner") val owner: DordeMexEntryOwnerDto? = null,
    @Json(name = "broker") val broker: DordeMexEntryBrokerDto? = null,
    @Json(name = "rank") val rank: DordeMexEntryRankDto? = null,
)
