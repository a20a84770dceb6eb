package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

// ── Call history ─────────────────────────────────────────────────────────────

@JsonClass(generateAdapter = true)
data class CallHistoryResponseDto(
    val items: List<CallHistoryItemDto> = emptyList(),
    val total: Int = 0
)
