/*
 * One page of notification items; next_before_id is null when the JSON omits it.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SystemNotificationsListResponseDto(
    val items: List<SystemNotificationItemDto>,
    val next_before_id: Long? = null,
)
