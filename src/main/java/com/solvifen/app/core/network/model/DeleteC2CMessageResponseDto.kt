/*
 * Holds a reply with a flag, scope, peer user id, message id and an optional message item.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteC2CMessageResponseDto(
    val ok: Boolean,
    val scope: String,
    val peer_user_id: Int,
    val message_id: Long,
    val message: C2CMessageItemDto? = null,
)
