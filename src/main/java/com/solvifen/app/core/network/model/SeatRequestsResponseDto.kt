/*
 * Moshi codegen handles this through SeatRequestsResponseDtoJsonAdapter; room_id has no default,
 * and the other four fields default to zero or empty.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeatRequestsResponseDto(
    val room_id: Int,
    val pending_count: Int = 0,
    val users: List<UserPublicProfileDto> = emptyList(),
    val requests: List<SeatRequestEntryDto> = emptyList(),
    val server_time: Long = 0L,
)
