/*
 * Moshi-mapped record of one SVGA scene setting; only id and scene_key lack defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanreRelSvgaSettingDto(
  val id: Int,
  val scene_key: String,
  val svga_url: String = "",
  val file_name: String = "",
  val is_enabled: Int = 0,
)
