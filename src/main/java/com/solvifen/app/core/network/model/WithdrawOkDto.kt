package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Mirror of `{ok: bool}`.
 */
@JsonClass(generateAdapter = true)
data class WithdrawOkDto(
    @Json(name = "ok") val ok: Boolean = false,
)
