package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The optional [nickName] / [headImage] may be null.
 */
@JsonClass(generateAdapter = true)
data class AgencyInviteTargetUserDto(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "nick_name") val nickName: String?,
    @Json(name = "head_image") val headImage: String?,
    @Json(name = "display_id") val displayId: String,
)
