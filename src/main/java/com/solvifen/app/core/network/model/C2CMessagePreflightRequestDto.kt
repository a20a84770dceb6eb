/*
 * Holds an optional message_type that defaults to 1 when omitted.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CMessagePreflightRequestDto(
  val message_type: Int? = 1,
)
