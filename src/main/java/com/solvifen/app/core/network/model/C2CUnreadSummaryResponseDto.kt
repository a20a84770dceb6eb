package com.solvifen.app.core.network.model

/** Unread private-chat messages of the user. */
data class C2CUnreadSummaryResponseDto(
    val unread_count: Int = 0,
)
