/*
 * A deletion result DTO in which every field has a default, so missing keys are tolerated.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteDynamicCommentResponseDto(
    val ok: Boolean = true,
    val removed: Int = 1,
    val comment_count: Int? = null
)
