package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Cursor fields are nullable and stay null when absent; an absent has_more reads as false.
 */
@JsonClass(generateAdapter = true)
data class FendeViaHistoryResponseDto(
    val items: List<FendeViaHistoryItemDto> = emptyList(),
    val next_cursor: Long? = null,
    val has_more: Boolean = false,
    val next_cursor_ts: Long? = null,
    val next_cursor_id: Long? = null
)
