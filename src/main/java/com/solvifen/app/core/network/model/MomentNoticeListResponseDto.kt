package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Missing fields read as no items, page 1, limit 20, no next page.
 */
@JsonClass(generateAdapter = true)
data class MomentNoticeListResponseDto(
    val items: List<MomentNoticeDto>? = null,
    val page: Int = 1,
    val limit: Int = 20,
    val has_next: Boolean = false,
    val unread_count: Int = 0,
)
