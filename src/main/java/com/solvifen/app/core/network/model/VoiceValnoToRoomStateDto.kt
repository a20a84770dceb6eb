/*
 * Carries a room state decoded by a generated Moshi adapter; absent keys keep these defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoiceValnoToRoomStateDto(
    val is_enabled: Boolean = true,
    val global_banner_enabled: Boolean = true,
    val active_bag_count: Int = 0,
    val oldest_active_bag_id: Int? = null,
)
