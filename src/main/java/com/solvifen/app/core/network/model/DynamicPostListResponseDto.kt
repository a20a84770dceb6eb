/*
 * Carries one page of post cards parsed from JSON, with counters for paging.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter uses these defaults for absent fields, so missing items stays null.
 */
@JsonClass(generateAdapter = true)
data class DynamicPostListResponseDto(
    val items: List<DynamicPostCardDto>? = null,
    val total: Int = 0,
    val page: Int = 1,
    val limit: Int = 10,
    val has_next: Boolean = false,
)
