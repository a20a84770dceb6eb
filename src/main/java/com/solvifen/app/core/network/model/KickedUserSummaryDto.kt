/*
 * Holds one kick record decoded from JSON. The last three fields may be absent from the JSON and
 * then default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KickedUserSummaryDto(
    val kicked_user: AudienceUserProfileDto,
    val kicked_by: AudienceUserProfileDto,
    val kick_time: String,
    val auto_unban_time: String,
    val is_active: Boolean,
    val end_reason: String? = null,
    val ended_at: String? = null,
    val ended_by: AudienceUserProfileDto? = null,
)
