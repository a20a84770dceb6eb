package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * voice 客製背景送審的 request body。
 *
 * `file_size_bytes` 可選，缺值時為 null。
 */
@JsonClass(generateAdapter = true)
data class SubmitObvoTorRequestDto(
    val purchase_id: Int,
    val file_url: String,
    val file_size_bytes: Long? = null,
)
