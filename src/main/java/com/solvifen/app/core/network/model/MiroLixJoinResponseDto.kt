/*
 * Response to a join request: two required booleans, ok and pending, mapped by key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MiroLixJoinResponseDto(
    @Json(name = "ok")
    val ok: Boolean,
    @Json(name = "pending")
    val pending: Boolean,
)
