/*
 * Agency record from the network layer; id, agent_code, name and mode are required, while the
 * owner fields and status may be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MiroLixAgencyDto(
    @Json(name = "id") val id: Int,
    @Json(name = "agent_code") val agentCode: String,
    @Json(name = "name") val name: String,
    @Json(name = "owner_user_id") val ownerUserId: Int?,
    @Json(name = "owner_avatar") val ownerAvatar: String?,
    @Json(name = "mode") val mode: String,
    @Json(name = "status") val status: String?,
)
