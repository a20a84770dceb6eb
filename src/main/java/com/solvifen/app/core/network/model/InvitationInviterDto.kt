package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * The user who invited this account.
 */
@JsonClass(generateAdapter = true)
data class InvitationInviterDto(
    val inviter_id: Int = 0,
    val inviter_invite_code: Int? = null,
    val inviter_nick_name: String? = null,
    val inviter_head_image: String? = null,
    val bind_time: Long = 0L,
)
