package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Bucket = aggregated earnings theo source_kind.
 *
 * Cả 5 source_kind có default 0 khi field vắng mặt trong JSON.
 */
@JsonClass(generateAdapter = true)
data class HostEarningsByKindDto(
    @Json(name = "gift") val gift: Long = 0L,
    @Json(name = "call") val call: Long = 0L,
    @Json(name = "message") val message: Long = 0L,
    @Json(name = "invite") val invite: Long = 0L,
    @Json(name = "other") val other: Long = 0L,
)
