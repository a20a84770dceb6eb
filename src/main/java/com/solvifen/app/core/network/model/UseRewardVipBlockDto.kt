/*
 * Every field has a default, so any of the four keys may be missing from the JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UseRewardVipBlockDto(
    val vip_level_id: Int = 0,
    val vip_end_time: Int = 0,
    val activated_now: Boolean = false,
    val rewards_delivery: String? = null,
)
