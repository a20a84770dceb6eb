/*
 * Request body holding a single assignment_id, which is 0 when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SwitchSpecialIdRequestDto(
  val assignment_id: Int = 0,
)
