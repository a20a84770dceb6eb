package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * One page of invitees, with the cursor values for requesting the next page.
 */
@JsonClass(generateAdapter = true)
data class InvitationInviteesPageDto(
    val records: List<InvitationInviteeDto> = emptyList(),
    val has_more: Boolean = false,
    val next_cursor_ts: Long? = null,
    val next_cursor_id: Long? = null,
)
