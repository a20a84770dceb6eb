/*
 * Identifies a replied-to comment by comment id, user id and nickname, with zero or null defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicCommentReplyTargetDto(
    val comment_id: Int = 0,
    val user_id: Int = 0,
    val nick_name: String? = null,
)
