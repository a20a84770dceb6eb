/*
 * Response with an ok flag and a server time; each is defaulted when absent from JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PresenceTouchResponseDto(
    public val ok: Boolean = true,
    public val server_now: Long = 0L,
)
