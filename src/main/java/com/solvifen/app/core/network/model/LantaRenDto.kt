/*
 * Holds one room listing entry parsed by Moshi. @JsonClass asks Moshi codegen for a generated
 * adapter, so properties without defaults must appear in the JSON, while properties with defaults
 * may be absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenDto(
    val room_id: Int,
    val title: String,
    val watch_number: Int,
    val current_audience: Int = 0,
    val classified_id: Int,
    val live_image: String,
    val live_image_thumb: String? = null,
    val user_id: Int,
    val nick_name: String,
    val head_image: String,
    val receiver_level: Int,
    val has_password: Boolean,
    val video_classified_title: String?,
    val user_label_name: String? = null,
    val user_label_color: String? = null,
    val user_label_text_color: String? = null,
    val created_at: Long? = null,
)
