/*
 * Request body naming the single target user ID for a VIP gift.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipGiftRequestDto(
    val target_user_id: Int
)
