/*
 * Presence for one user; all fields have defaults, so it can be built with no arguments.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PresenceStatusResponseDto(
    val user_id: Int = 0,
    val is_online: Boolean = false,
    val last_seen: Long? = null,
    val server_now: Long = 0L,
)
