package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/** 欢迎房间结果上报响应。 */
@JsonClass(generateAdapter = true)
data class DalmeNixResultResponseDto(
    val ok: Boolean = true,
)
