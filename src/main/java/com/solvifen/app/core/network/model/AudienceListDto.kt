/*
 * Lists the audience members of one room, identified by its id.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudienceListDto(
    val room_id: Int,
    val members: List<AudienceMemberDto>,
)
