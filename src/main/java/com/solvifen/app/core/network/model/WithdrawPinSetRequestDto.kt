/*
 * A generated Moshi adapter writes this body as one required pin field.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawPinSetRequestDto(
    @Json(name = "pin") val pin: String,
)
