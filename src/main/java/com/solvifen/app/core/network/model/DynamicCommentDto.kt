/*
 * A comment DTO whose replies list holds further DynamicCommentDto values, so a comment can carry
 * nested replies. Every field has a default, so missing keys are tolerated.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicCommentDto(
    val id: Int = 0,
    val post_id: Int = 0,
    val author: DynamicPostAuthorDto? = null,
    val content: String? = null,
    val created_at: Long = 0L,
    val parent_id: Int? = null,
    val reply_to: DynamicCommentReplyTargetDto? = null,
    val reply_count: Int = 0,
    val replies: List<DynamicCommentDto>? = null,
    val like_count: Int = 0,
    val is_liked_by_viewer: Boolean = false
)
