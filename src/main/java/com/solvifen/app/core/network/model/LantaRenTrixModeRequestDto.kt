package com.solvifen.app.core.network.model

/**
 * Trixモード選択操作のリクエストです。
 */
@com.squareup.moshi.JsonClass(generateAdapter = true)
data class LantaRenTrixModeRequestDto(
    val mode: String,
)
