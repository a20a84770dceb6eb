/*
 * Support summary whose unread count defaults to zero and whose last message is optional.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportSummaryResponseDto(
    val unread_count: Int = 0,
    val last_message: SupportMessageDto? = null,
)
