package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportUnreadResponseDto(
  val unread_count: Int = 0,
)
