/*
 * Request body whose single required field, seat_count, is sent as JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangeSeatModeRequestDto(
    val seat_count: Int,
)
