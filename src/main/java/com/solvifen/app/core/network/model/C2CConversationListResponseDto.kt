/*
 * Data holder for one page of C2C conversation summaries, with unread counts, badge total and a
 * cursor for the next page.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CConversationListResponseDto(
    val user_id: Int,
    val items: List<C2CConversationSummaryDto>,
    val total_unread: Int? = 0,
    val friend_requests_unread: Int? = 0,
    val total_badge: Int? = 0,
    val next_cursor: String? = null,
)
