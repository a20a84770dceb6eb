/*
 * Data holder that Moshi reads and writes through a generated adapter. ok, peer_user_id and
 * message_id must be present; the other fields fall back to their defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OpenBurnC2CPhotoResponseDto(
    val ok: Boolean,
    val peer_user_id: Int,
    val message_id: Long,
    val image_url: String? = null,
    val expires_in_seconds: Int = 10,
    val already_viewed: Boolean = false,
    val viewed_at: Long? = null,
    val message: C2CMessageItemDto? = null
)
