/*
 * Describes an agency from JSON. id, agent_code and name must be non-null; the owner fields,
 * level, mode and status may be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexAgencyDto(
  @Json(name = "id") val id: Int,
  @Json(name = "agent_code") val agentCode: String,
  @Json(name = "name") val name: String,
  @Json(name = "owner_user_id") val ownerUserId: Int?,
  @Json(name = "owner_nick_name") val ownerNickName: String?,
  @Json(name = "owner_avatar") val ownerAvatar: String?,
  @Json(name = "level") val level: Int?,
  @Json(name = "mode") val mode: String?,
  @Json(name = "status") val status: String?,
)
