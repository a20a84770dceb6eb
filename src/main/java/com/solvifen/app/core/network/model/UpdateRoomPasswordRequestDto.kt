/*
 * Room password change body whose password field defaults to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class UpdateRoomPasswordRequestDto(
  public val password: String? = null,
)
