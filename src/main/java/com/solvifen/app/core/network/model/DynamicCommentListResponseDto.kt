/*
 * Carries one page of comments plus paging data; absent keys default to page 1 and limit 10.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicCommentListResponseDto(
    val items: List<DynamicCommentDto>? = null,
    val total: Int = 0,
    val page: Int = 1,
    val limit: Int = 10,
    val has_next: Boolean = false,
)
