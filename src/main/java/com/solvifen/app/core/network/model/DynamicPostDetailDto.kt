/*
 * Holds a post's detail payload: the twelve keys DynamicPostCardDtoJsonAdapter reads, plus an
 * optional topic id and name.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so any key missing from the JSON takes the value written here.
 */
@JsonClass(generateAdapter = true)
data class DynamicPostDetailDto(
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
    val topic_id: Int? = null,
    val topic_name: String? = null,
)
