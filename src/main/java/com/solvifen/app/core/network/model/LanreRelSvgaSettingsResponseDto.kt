/*
 * Moshi-mapped page of SVGA settings; an absent field falls back to empty or zero.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanreRelSvgaSettingsResponseDto(
  val items: List<LanreRelSvgaSettingDto> = emptyList(),
  val total: Int = 0,
)
