/*
 * Holds the match-join fields; role and call_type default to caller and voice, and both filters
 * default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchJoinRequestDto(
  val role: String = "caller",
  val call_type: String = "voice",
  val gender_filter: String? = null,
  val country_filter: String? = null,
)
