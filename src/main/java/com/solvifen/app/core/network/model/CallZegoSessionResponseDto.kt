/*
 * Carries call-session values read from JSON: the first five fields are required, while the stream
 * id, publish flag and expiry have defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallZegoSessionResponseDto(
    val session_id: Int,
    val zego_room_id: String,
    val zego_user_id: String,
    val zego_app_id: Int,
    val zego_token: String,
    val zego_stream_id: String? = null,
    val publish_enabled: Boolean = true,
    val token_expires_at: Int = 0,
)
