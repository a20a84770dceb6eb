package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * voice 客製背景送審的回應 body；所有欄位皆有預設值。
 */
@JsonClass(generateAdapter = true)
data class SubmitObvoTorResponseDto(
    val ok: Boolean = false,
    val submission_id: Int? = null,
    val room_id: Int? = null,
    val host_user_id: Int? = null,
    val kind: Int? = null,
    val status: Int? = null,
)
