/*
 * Wraps a list of blacklist entries, empty by default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlacklistResponseDto(
    val items: List<BlacklistEntryDto> = emptyList(),
)
