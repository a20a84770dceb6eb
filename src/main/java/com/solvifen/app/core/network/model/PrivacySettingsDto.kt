/*
 * Holds a user's privacy settings as Moshi decodes them from JSON, with the "has_active_noble" key
 * read into has_active_vip.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Keys missing from the payload take the Kotlin defaults, but a missing user_id, or an explicit
 * null for a non-null field, makes decoding fail.
 */
@JsonClass(generateAdapter = true)
data class PrivacySettingsDto(
    val user_id: Int,
    val is_noble_mysterious: Boolean = false,
    val is_noble_ranking_stealth: Boolean = false,
    val is_noble_stealth: Boolean = false,
    @Json(name = "has_active_noble") val has_active_vip: Boolean = false,
    val leaderboard_consent_state: String = "pending",
    val leaderboard_consent_at: Long? = null,
    val is_noble_hide_visits: Boolean = false,
    val is_noble_hide_room: Boolean = false,
    val is_noble_hide_online: Boolean = false,
    val can_noble_mysterious: Boolean? = null,
    val can_noble_hide_visits: Boolean = false,
    val can_noble_hide_room: Boolean = false,
    val can_noble_hide_online: Boolean = false
)
