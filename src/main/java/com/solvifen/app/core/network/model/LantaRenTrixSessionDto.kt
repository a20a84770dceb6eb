/*
 * Models a session snapshot read from JSON, bundling state, players, teams and the viewer's legal
 * actions.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * The generated adapter fails if session_id, room_id, host_user_id, status or state is missing;
 * other fields fall back to defaults, such as view_scope to "public".
 */
@JsonClass(generateAdapter = true)
data class LantaRenTrixSessionDto(
    val session_id: String,
    val room_id: Int,
    val host_user_id: Int,
    val status: String,
    val updated_at: Long = 0L,
    val state_revision: Long = 0L,
    val view_scope: String = "public",
    val state: LantaRenTrixSessionStateDto,
    val players: List<LantaRenTrixPlayerDto> = emptyList(),
    val teams: List<LantaRenTrixTeamDto> = emptyList(),
    val viewer_user_id: Int? = null,
    val viewer_seat_index: Int? = null,
    val legal_actions: LantaRenTrixLegalActionsDto = LantaRenTrixLegalActionsDto()
)
