/*
 * Request body holding one required, non-null token string.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnregisterFcmTokenRequestDto(
    val token: String,
)
