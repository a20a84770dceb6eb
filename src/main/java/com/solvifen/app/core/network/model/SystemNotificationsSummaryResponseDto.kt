package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter; a missing count reads as 0.
 */
@JsonClass(generateAdapter = true)
data class SystemNotificationsSummaryResponseDto(
    val unread_count: Int = 0
)
