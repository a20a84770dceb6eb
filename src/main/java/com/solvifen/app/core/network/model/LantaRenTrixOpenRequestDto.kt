package com.solvifen.app.core.network.model

/**
 * Trix開始操作のリクエストです。
 */
@com.squareup.moshi.JsonClass(generateAdapter = true)
data class LantaRenTrixOpenRequestDto(
    val mode: String,
    val variant: String = "trix",
    val max_players: Int = 4,
)
