/*
 * Holds one peer's list of message items plus that peer's last read and delivered message ids,
 * which default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CyteNiaResponseDto(
    val peer_user_id: Int,
    val items: List<C2CMessageItemDto>,
    val peer_last_read_message_id: Long? = null,
    val peer_last_delivered_message_id: Long? = null
)
