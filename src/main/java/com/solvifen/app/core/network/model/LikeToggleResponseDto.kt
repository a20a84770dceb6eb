/*
 * Three-field result whose missing JSON fields fall back to 0 or false.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeToggleResponseDto(
    val post_id: Int = 0,
    val is_liked_by_viewer: Boolean = false,
    val like_count: Int = 0,
)
