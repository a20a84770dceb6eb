/*
 * Holds a room_id and the star display flag; when omitted, ok defaults to true and result to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateLantaRenDisplayResponseDto(
    val ok: Boolean = true,
    val room_id: Int,
    val is_star_displayed: Boolean,
    val result: DrateToResultDto? = null,
)
