/*
 * Member rows plus a total; a missing key becomes an empty list or zero.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerMembersDto(
    @Json(name = "items") val items: List<BrokerMemberRowDto> = emptyList(),
    @Json(name = "total") val total: Int = 0,
)
