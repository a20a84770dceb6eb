/*
 * Moshi-mapped model of five invite tallies by status; each is a non-null Int that defaults to 0
 * when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexInviteCountsDto(
    @Json(name = "all")
    val all: Int = 0,
    @Json(name = "pending")
    val pending: Int = 0,
    @Json(name = "accepted")
    val accepted: Int = 0,
    @Json(name = "rejected")
    val rejected: Int = 0,
    @Json(name = "expired")
    val expired: Int = 0,
)
