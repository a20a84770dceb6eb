/*
 * Request body carrying a single required decision string.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateLeaderboardConsentRequestDto(
    val decision: String,
)
