/*
 * Holds a target user id and whether that user is blocked.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlockStateDto(
    val target_user_id: Int,
    val is_blocked: Boolean,
)
