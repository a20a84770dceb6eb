/*
 * Holds one broker filter option decoded by Moshi from snake_case JSON keys, with each property
 * defaulting to 0 or null when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexBrokerFilterDto(
    @Json(name = "broker_id") val brokerId: Int = 0,
    @Json(name = "name") val name: String? = null,
    @Json(name = "broker_code") val brokerCode: String? = null,
    @Json(name = "members_count") val membersCount: Int = 0
)
