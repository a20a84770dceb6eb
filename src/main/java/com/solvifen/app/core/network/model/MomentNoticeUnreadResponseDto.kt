/*
 * Carries the unread_count key, which becomes 0 when the JSON leaves it out.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MomentNoticeUnreadResponseDto(
  val unread_count: Int = 0,
)
