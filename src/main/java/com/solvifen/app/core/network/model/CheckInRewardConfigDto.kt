/*
 * Describes one day's check-in reward; only day and reward_type are required, status defaults to
 * 1, and the other numbers default to 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckInRewardConfigDto(
    val day: Int,
    val reward_type: Int,
    val diamonds: Int = 0,
    val item_id: Int = 0,
    val duration_days: Int = 0,
    val status: Int = 1,
    val item_name: String? = null,
    val image_url: String? = null,
    val svga_url: String? = null,
)
