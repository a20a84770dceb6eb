/*
 * Result of toggling a follow, with the new state and both counts.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowToggleResponseDto(
    val target_user_id: Int,
    val is_following: Boolean,
    val follower_focus_count: Int,
    val target_fans_count: Int,
)
