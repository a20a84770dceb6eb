/*
 * Holds an ok flag and a display_id, both defaulted when absent from JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeactivateSpecialIdResponseDto(
  val ok: Boolean = false,
  val display_id: String = "",
)
