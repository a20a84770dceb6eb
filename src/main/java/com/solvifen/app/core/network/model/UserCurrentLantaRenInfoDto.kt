/*
 * Holds one room record read from JSON by Moshi; title and live_image may be absent or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCurrentLantaRenInfoDto(
    val room_id: Int,
    val owner_user_id: Int,
    val has_password: Boolean,
    val title: String? = null,
    val live_image: String? = null,
)
