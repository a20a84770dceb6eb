package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportThreadResponseDto(
  val messages: List<SupportMessageDto> = emptyList(),
  val has_more: Boolean = false,
  val conversation: SupportConversationDto? = null,
  val unread_count: Int = 0,
  val agent: SupportAgentDto? = null,
)
