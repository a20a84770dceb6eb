/*
 * Data holder for one payload decoded by its Moshi adapter; every property has a default, so a
 * JSON object missing any key still decodes, with payload_version falling back to 1,
 * state_revision to 0 and the rest to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenTrixWsPayloadDto(
    val payload_version: Int = 1,
    val provider: String? = null,
    val game_key: String? = null,
    val event_name: String? = null,
    val session_id: String? = null,
    val status: String? = null,
    val phase: String? = null,
    val state_revision: Long = 0L,
    val view_scope: String? = null,
    val viewer_user_id: Int? = null,
    val viewer_seat_index: Int? = null,
    val ended_reason: String? = null,
    val session: LantaRenTrixSessionDto? = null,
)
