/*
 * Holds a user record with a required id and nickname plus two nullable strings defaulting to
 * null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CpFriendSearchItemDto(
    val user_id: Int,
    val nick_name: String,
    val head_image: String? = null,
    val display_id: String? = null
)
