/*
 * Moshi parses the withdraw PIN reset reply into this class; any missing JSON field defaults to
 * false or 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawPinResetDto(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "withdraw_hold_until") val withdrawHoldUntil: Long = 0,
)
