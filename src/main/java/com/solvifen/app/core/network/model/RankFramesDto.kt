/*
 * Holds up to three rank-frame strings, top1 to top3, each nullable and allowed to be absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RankFramesDto(
    @Json(name = "top1") val top1: String? = null,
    @Json(name = "top2") val top2: String? = null,
    @Json(name = "top3") val top3: String? = null
)
