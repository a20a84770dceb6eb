/*
 * Moshi-read relationship card with four required fields; absent images become null, level becomes
 * 1, and points and linked days become 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CpRelationshipCardDto(
    val relationship_id: Int,
    val relationship_type: String,
    val partner_user_id: Int,
    val partner_nick_name: String,
    val partner_head_image: String? = null,
    val partner_avatar_frame_img: String? = null,
    val current_level: Int = 1,
    val total_points: Int = 0,
    val linked_days: Int = 0,
)
