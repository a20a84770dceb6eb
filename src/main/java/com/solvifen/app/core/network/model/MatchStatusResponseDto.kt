/*
 * Holds match status data; status defaults to waiting, and matched_session_id and call default to
 * null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchStatusResponseDto(
  val status: String = "waiting",
  val matched_session_id: Int? = null,
  val call: CallSessionViewDto? = null,
)
