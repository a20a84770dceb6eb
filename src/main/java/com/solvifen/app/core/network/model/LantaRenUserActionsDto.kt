/*
 * Permission and state flags for a user that Moshi reads and writes. The first nine flags are
 * required, is_muted_in_room may be null, and the last two default to false.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenUserActionsDto(
    val can_reply: Boolean,
    val can_send_gift: Boolean,
    val can_follow: Boolean,
    val has_followed: Boolean,
    val can_report: Boolean,
    val can_open_admin_menu: Boolean,
    val can_mute: Boolean,
    val can_kick: Boolean,
    val can_set_admin: Boolean,
    val is_muted_in_room: Boolean? = null,
    val can_hide_messages: Boolean = false,
    val has_hidden_messages: Boolean = false,
)
