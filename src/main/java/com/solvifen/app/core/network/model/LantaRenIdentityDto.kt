/*
 * Holds a room's identity, owner and admin list as read from JSON. @JsonClass has Moshi generate
 * its adapter, and the three voice_bg fields take null when their keys are missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenIdentityDto(
    val room_id: Int,
    val title: String,
    val classified_id: Int,
    val classified_title: String?,
    val live_image: String,
    val voice_bg: Int? = null,
    val voice_bg_image: String? = null,
    val voice_bg_image_thumb: String? = null,
    val announcement: String?,
    val owner_user_id: Int,
    val owner_nick_name: String?,
    val owner_head_image: String?,
    val admins: List<LantaRenAdminSummaryDto>,
)
