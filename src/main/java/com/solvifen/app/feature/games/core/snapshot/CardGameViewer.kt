/*
 * Holds an optional user_id and seat, with scope defaulting to "public" when JSON omits it.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameViewer(
    @Json(name = "user_id") val userId: Long? = null,
    val seat: Int? = null,
    val scope: String = "public",
)
