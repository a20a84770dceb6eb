/*
 * Server reply to a code request: send result, cooldown, attempt count and optional channel.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendCodeResponseDto(
    val success: Boolean,
    val cooldown_seconds: Int,
    val attempt: Int,
    val channel: String? = null,
)
