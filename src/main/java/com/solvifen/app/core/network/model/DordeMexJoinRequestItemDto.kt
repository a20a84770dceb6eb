/*
 * Holds one join request read from JSON, mapping snake_case keys to properties; only id and userId
 * lack defaults, while the rest fall back to zero, an empty string or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexJoinRequestItemDto(
    @param:Json(name = "id")
    val id: Int,
    @param:Json(name = "agency_id")
    val agencyId: Int = 0,
    @param:Json(name = "user_id")
    val userId: Int,
    @param:Json(name = "user_nick_name")
    val userNickName: String? = null,
    @param:Json(name = "user_avatar")
    val userAvatar: String? = null,
    @param:Json(name = "status")
    val status: String = "",
    @param:Json(name = "created_at")
    val createdAt: Long = 0L,
    @param:Json(name = "special_id_code")
    val specialIdCode: String? = null,
)
