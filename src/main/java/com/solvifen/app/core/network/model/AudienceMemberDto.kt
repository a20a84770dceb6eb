/*
 * Describes one audience member as sent over the wire: a user profile, host and admin flags, and
 * an optional seat index.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudienceMemberDto(
    val user: AudienceUserProfileDto,
    val is_host: Boolean,
    val is_admin: Boolean = false,
    val seat_index: Int?
)
