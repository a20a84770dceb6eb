/*
 * Parsed by a generated Moshi adapter; only seat_id is required, and absent fields take the
 * defaults shown.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeatInfoDto(
  val seat_id: Int,
  val seat_type: Int = 0,
  val is_ban: Boolean = false,
  val is_mute: Boolean = false,
  val occupied: Boolean = false,
  val gift_earnings: Int = 0,
  val the_gift_earnings: Int = 0,
  val user: SeatUserDto? = null,
)
