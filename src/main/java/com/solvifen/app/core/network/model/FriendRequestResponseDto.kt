/*
 * Holds two user ids, a status string and a friendship flag; the adapter requires all four.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FriendRequestResponseDto(
    val requester_id: Int,
    val target_user_id: Int,
    val status: String,
    val is_friend: Boolean,
)
