/*
 * Holds the invitation reward settings, with a default for every property, so any subset of JSON
 * keys still builds an instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitationRulesDto(
    val enabled: Boolean = true,
    val first_recharge_bonus_diamonds: Long = 0L,
    val recharge_reward_percent: Double = 0.0,
    val monthly_cap_diamonds: Long = 0L,
    val bind_window_days: Int = 0,
    val block_same_device: Boolean = false,
    val exclude_recharge_agencies: Boolean = false,
)
