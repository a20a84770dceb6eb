/*
 * Holds one post card decoded from JSON: an author, optional media and comment preview, counters
 * and viewer flags.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so Moshi's generated adapter can fill any key missing from the
 * JSON.
 */
@JsonClass(generateAdapter = true)
data class DynamicPostCardDto(
    val id: Int = 0,
    val created_at: Long = 0L,
    val author: DynamicPostAuthorDto? = null,
    val is_anonymous: Boolean = false,
    val content: String? = null,
    val media: DynamicMediaDto? = null,
    val like_count: Int = 0,
    val comment_count: Int = 0,
    val forward_count: Int = 0,
    val is_liked_by_viewer: Boolean = false,
    val can_follow_author: Boolean = false,
    val comment_preview: DynamicCommentPreviewDto? = null,
)
