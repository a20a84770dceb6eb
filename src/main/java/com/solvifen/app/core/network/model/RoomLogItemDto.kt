/*
 * Describes one room log entry: id, action, created_at and actor_role are required, while actor,
 * target and detail have defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomLogItemDto(
    val id: Long,
    val action: String,
    val created_at: String,
    val actor_role: String,
    val actor: AudienceUserProfileDto? = null,
    val target: AudienceUserProfileDto? = null,
    val detail: RoomLogDetailDto = RoomLogDetailDto(),
)
