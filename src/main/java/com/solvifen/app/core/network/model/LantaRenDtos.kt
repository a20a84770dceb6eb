package com.solvifen.app.core.network.model

// A non-blank special id wins; otherwise the display id, unless it is empty or just the user id.
fun AudienceUserProfileDto.activeSpecialIdOrNull(): String? =
    special_id_code?.trim()?.takeIf { it.isNotEmpty() }
        ?: display_id.trim()
            .takeIf { id ->
                id.isNotEmpty() && id != user_id.toString()
            }
