/*
 * Moshi-parsed response with a has_room flag and a nullable room summary.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckMyLantaRenResponseDto(
    val has_room: Boolean,
    val room: LantaRenSummaryDto?
)
