/*
 * Holds a comment preview's author name and content, both defaulting to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicCommentPreviewDto(
    val author_name: String? = null,
    val content: String? = null,
)
