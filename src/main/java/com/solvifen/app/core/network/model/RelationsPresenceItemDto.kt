/*
 * Presence entry for one user. Every property has a default, so any key may be absent from the
 * JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RelationsPresenceItemDto(
    val user_id: Int = 0,
    val is_online: Boolean = false,
    val last_seen: Long? = null,
    val in_voice_room: Boolean = false,
    val show_online_dot: Boolean = false,
    val room: UserCurrentLantaRenInfoDto? = null,
)
