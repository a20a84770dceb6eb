/*
 * Holds the like state and like count returned for one comment; any absent field defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicCommentLikeResponseDto(
    val comment_id: Int = 0,
    val is_liked_by_viewer: Boolean = false,
    val like_count: Int = 0,
)
