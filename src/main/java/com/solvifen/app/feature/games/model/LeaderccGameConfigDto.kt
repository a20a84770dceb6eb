/*
 * Carries five optional strings to and from JSON; any field missing from the input stays null.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LeaderccGameConfigDto(
    val uid: String? = null,
    val token: String? = null,
    val roomId: String? = null,
    val lang: String? = null,
    val jsInterface: String? = null,
)
