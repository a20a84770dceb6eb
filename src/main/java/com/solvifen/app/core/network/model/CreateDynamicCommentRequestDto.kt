/*
 * Request body carrying comment text and an optional replied-to comment id.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateDynamicCommentRequestDto(
    val content: String,
    val reply_to_comment_id: Int? = null
)
