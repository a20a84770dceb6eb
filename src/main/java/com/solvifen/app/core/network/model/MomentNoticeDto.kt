package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Absent keys take these defaults, but an explicit JSON null for id, kind, created_at, is_unread
 * or post_id fails parsing.
 */
@JsonClass(generateAdapter = true)
data class MomentNoticeDto(
    val id: String = "",
    val kind: String = "",
    val created_at: Long = 0L,
    val is_unread: Boolean = false,
    val actor: DynamicPostAuthorDto? = null,
    val post_id: Int = 0,
    val comment_id: Int? = null,
    val comment: String? = null,
    val post_excerpt: String? = null,
    val post_thumbnail: String? = null,
)
