/*
 * Request body carrying a single seat key string, serialized through Moshi.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenTrixJoinSeatRequestDto(
    val seat_key: String,
)
