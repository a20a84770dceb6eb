/*
 * Holds one candidate user parsed by Moshi; each property has a default so any key may be missing,
 * and only userId cannot be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexCandidateUserDto(
    @Json(name = "user_id") val userId: Int = 0,
    @Json(name = "nick_name") val nickName: String? = null,
    @Json(name = "head_image") val headImage: String? = null,
    @Json(name = "display_id") val displayId: String? = null,
    @Json(name = "special_id_code") val specialIdCode: String? = null,
)
