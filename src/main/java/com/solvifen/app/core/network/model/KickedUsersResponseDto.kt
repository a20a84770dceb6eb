/*
 * Holds a room id with its list of kick records, decoded from JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KickedUsersResponseDto(
    val room_id: Int,
    val items: List<KickedUserSummaryDto>,
)
