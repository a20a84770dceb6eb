/*
 * Describes one VIP level received over the network: its id, name, badge, the ids and assets of
 * its avatar frame, car and chat bubble, its privileges and an optional default package, with a
 * Moshi-generated JSON adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipLevelItemDto(
  val id: Int,
  val name: String,
  val badge_icon: String? = null,
  val badge_svga: String? = null,
  val sort: Int = 0,
  val avatar_frame_id: Int = 0,
  val car_id: Int = 0,
  val chat_bubble_id: Int = 0,
  val name_color: String? = null,
  val avatar_frame_svga: String? = null,
  val car_cover: String? = null,
  val car_svga: String? = null,
  val chat_bubble_cover: String? = null,
  val chat_bubble_img: String? = null,
  val privileges: List<VipPrivilegeItemDto> = emptyList(),
  val default_package: VipPackageItemDto? = null,
)
