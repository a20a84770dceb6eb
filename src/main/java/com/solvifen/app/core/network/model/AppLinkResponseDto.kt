/*
 * Holds an app link reply; any key absent from the JSON takes the default shown.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppLinkResponseDto(
  val ok: Boolean = false,
  val url: String = "",
  val session_token: String = "",
  val expires_in_seconds: Int = 0
)
