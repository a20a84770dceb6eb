/*
 * Holds one event with a nested C2CMessageItemDto; the two peer fields default to null when
 * absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CMessageWsEventDto(
    val type: String,
    val peer_user_id: Int,
    val message: C2CMessageItemDto,
    val peer_nick_name: String? = null,
    val peer_head_image: String? = null,
)
