/*
 * Holds an ok flag, a display_id and an optional assignment, all defaulted when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SwitchSpecialIdResponseDto(
  val ok: Boolean = false,
  val display_id: String = "",
  val assignment: SpecialIdAssignmentDto? = null,
)
