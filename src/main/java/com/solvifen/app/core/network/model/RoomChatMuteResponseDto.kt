/*
 * Holds a room chat mute result in which all five fields are required and have no defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomChatMuteResponseDto(
    val ok: Boolean,
    val room_id: Int,
    val target_user_id: Int,
    val muted: Boolean,
    val actor_user_id: Int,
)
