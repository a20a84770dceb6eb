/*
 * Carries one user's profile together with the viewing side's role, room and block flags and the
 * nested actions, decoded by the Moshi adapter the annotation requests.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenUserProfileDto(
    val user: AudienceUserProfileDto,
    val avatar_frame_id: Int? = null,
    val avatar_frame_img: String? = null,
    val viewer_role: String,
    val is_room_host: Boolean,
    val is_room_admin: Boolean,
    val has_blocked: Boolean,
    val is_blocked_by_target: Boolean,
    val actions: LantaRenUserActionsDto,
    val unseen_visitors: Int?
)
