package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * 欢迎房间结果上报请求体。
 */
@JsonClass(generateAdapter = true)
data class DalmeNixResultRequestDto(
    val room_id: Int,
    val action: String,
)
