/*
 * Moshi writes this body as code and new_pin; neither field has a default, so both must be
 * supplied.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawPinResetRequestDto(
    @Json(name = "code") val code: String,
    @Json(name = "new_pin") val newPin: String,
)
