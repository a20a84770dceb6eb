package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * 欢迎房间响应 DTO。
 */
@JsonClass(generateAdapter = true)
data class DalmeNixResponseDto(
    val room_id: Int? = null,
    val owner_user_id: Int? = null,
    val title: String? = null,
    val cover: String? = null,
    val owner_name: String? = null,
    val owner_avatar: String? = null,
    val audience: Int = 0,
    val auto_join_seconds: Int = 0,
)
