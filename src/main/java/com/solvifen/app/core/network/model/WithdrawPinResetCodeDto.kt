package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response of a PIN reset code request. `cooldown_seconds` defaults to 60.
 */
@JsonClass(generateAdapter = true)
data class WithdrawPinResetCodeDto(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "cooldown_seconds") val cooldownSeconds: Int = 60,
    @Json(name = "channel") val channel: String? = null,
    @Json(name = "phone_masked") val phoneMasked: String? = null,
)
