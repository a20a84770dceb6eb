/*
 * Holds one ranked supporter with user id and amount as read from JSON; amount defaults to 0, and
 * name and avatar may be absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HostSupporterDto(
    @Json(name = "rank") val rank: Int,
    @Json(name = "user_id") val userId: Long,
    @Json(name = "amount") val amount: Long = 0,
    @Json(name = "name") val name: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
)
