/*
 * Request body holding one required, non-null token string, written to JSON as the single key
 * "token".
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterFcmTokenRequestDto(
    val token: String,
)
