/*
 * Carries one peer's pin state; absent pinned_count or pinned_limit becomes 0, not null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CConversationPinResponseDto(
    val peer_user_id: Int,
    val is_pinned: Boolean,
    val pinned_count: Int? = 0,
    val pinned_limit: Int? = 0
)
