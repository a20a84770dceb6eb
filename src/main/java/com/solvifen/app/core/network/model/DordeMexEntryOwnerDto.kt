/*
 * Holds three integer counts read from JSON, each defaulting to 0 when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexEntryOwnerDto(
    @Json(name = "members_count") val membersCount: Int = 0,
    @Json(name = "brokers_count") val brokersCount: Int = 0,
    @Json(name = "pending_requests_count") val pendingRequestsCount: Int = 0,
)
