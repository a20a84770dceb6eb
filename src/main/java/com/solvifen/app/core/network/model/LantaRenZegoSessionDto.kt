/*
 * Holds the voice-room session payload received from the network and turns it into
 * VoiceRtcSessionParams for the RTC layer. toRtcSessionParams trims the string fields and replaces
 * a blank provider with "zegocloud". It replaces blank user and room keys with the room_id number
 * as text and drops a blank stream id to null. It takes the role from normalizedRole.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass
import app.voice.room.VoiceRtcSessionParams

@JsonClass(generateAdapter = true)
data class LantaRenZegoSessionDto(
    val provider: String = "zegocloud",
    val room_id: Int,
    val zego_room_id: String,
    val zego_user_id: String,
    val zego_app_id: Long,
    val zego_token: String,
    val zego_stream_id: String? = null,
    val role: String = "listener",
    val publish_enabled: Boolean = false,
    val token_expires_at: Long = 0L,
) {
    /**
     * A recognised role always wins: " Speaker " trims and lowercases to "speaker". An
     * unrecognised value such as "host" falls back to publish_enabled, so true gives "speaker" and
     * false gives "listener".
     */
    fun normalizedRole(): String {
        val r = role.trim().lowercase()
        return when {
            r == "speaker" -> "speaker"
            r == "listener" -> "listener"
            publish_enabled -> "speaker"
            else -> "listener"
        }
    }

    fun toRtcSessionParams(): VoiceRtcSessionParams = VoiceRtcSessionParams(
        provider = provider.trim().ifBlank { "zegocloud" },
        roomId = room_id,
        userId = zego_user_id.trim().ifBlank { room_id.toString() },
        roomKey = zego_room_id.trim().ifBlank { room_id.toString() },
        appId = zego_app_id,
        token = zego_token,
        streamId = zego_stream_id?.trim()?.takeIf { it.isNotBlank() },
        role = normalizedRole(),
        publishEnabled = publish_enabled,
        tokenExpiresAt = token_expires_at,
    )
}
