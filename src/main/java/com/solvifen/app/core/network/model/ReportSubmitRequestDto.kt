/*
 * Request body for submitting a report, read and written by ReportSubmitRequestDtoJsonAdapter.
 * Only dynamic_comment_id, dynamic_comment_preview and video_url have defaults, and all three
 * default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportSubmitRequestDto(
    val target_kind: String,
    val target_user_id: Int,
    val reason_id: Int,
    val note: String?,
    val room_id: Int?,
    val c2c_message_id: Long?,
    val c2c_message_preview: String?,
    val dynamic_post_id: Int?,
    val dynamic_post_preview: String?,
    val dynamic_comment_id: Int? = null,
    val dynamic_comment_preview: String? = null,
    val screenshot_urls: List<String>?,
    val video_url: String? = null,
)
