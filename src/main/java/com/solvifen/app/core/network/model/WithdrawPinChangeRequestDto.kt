/*
 * Holds both PIN strings, written under old_pin and new_pin by its generated adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawPinChangeRequestDto(
    @Json(name = "old_pin") val oldPin: String,
    @Json(name = "new_pin") val newPin: String,
)
