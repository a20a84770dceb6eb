/*
 * Response holding server_now and a list of presence items. Absent keys default to 0 and an empty
 * list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RelationsPresenceResponseDto(
    val server_now: Long = 0L,
    val items: List<RelationsPresenceItemDto> = emptyList(),
)
