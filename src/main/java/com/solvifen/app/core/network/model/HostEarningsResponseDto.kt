package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wire model cho danh sách earnings của host (5 field top-level).
 */
@JsonClass(generateAdapter = true)
data class HostEarningsResponseDto(
    @Json(name = "items") val items: List<HostEarningItemDto> = emptyList(),
    @Json(name = "next_before_id") val nextBeforeId: Long? = null,
    @Json(name = "has_more") val hasMore: Boolean = false,
    /**
     * Keyset cursor `(next_cursor_ts, next_cursor_id)` cho trang kế; có thể null.
     */
    @Json(name = "next_cursor_ts") val nextCursorTs: Long? = null,
    @Json(name = "next_cursor_id") val nextCursorId: Long? = null,
)
