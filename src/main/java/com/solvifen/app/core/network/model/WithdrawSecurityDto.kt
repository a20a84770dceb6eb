package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field has a default, so a response with any subset of keys still decodes, and an empty
 * object gives all defaults. The missing-field path in the adapter depends on these defaults.
 */
@JsonClass(generateAdapter = true)
data class WithdrawSecurityDto(
    @Json(name = "pin_set") val pinSet: Boolean = false,
    @Json(name = "pin_required") val pinRequired: Boolean = false,
    @Json(name = "pin_locked_until") val pinLockedUntil: Long = 0L,
    @Json(name = "withdraw_hold_until") val withdrawHoldUntil: Long = 0L,
    @Json(name = "phone_bound") val phoneBound: Boolean = false,
    @Json(name = "phone_masked") val phoneMasked: String? = null,
    // Cooldown length in hours as reported by the server.
    @Json(name = "account_cooldown_hours") val accountCooldownHours: Int = 24,
    // Daily/monthly cap aggregates; null when the server sends none.
    @Json(name = "daily_cap_fud") val dailyCapFud: Double? = null,
    @Json(name = "daily_remaining_fud") val dailyRemainingFud: Double? = null,
    @Json(name = "monthly_cap_fud") val monthlyCapFud: Double? = null,
    @Json(name = "monthly_remaining_fud") val monthlyRemainingFud: Double? = null,
    @Json(name = "server_time") val serverTime: Long = 0L,
    // Server-decided: whether an already-set PIN can be removed right now.
    @Json(name = "pin_removable") val pinRemovable: Boolean = false,
)
