/*
 * Pairs a blocked user's public profile with an optional numeric created_at value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlacklistEntryDto(
    val blocked_user: UserPublicProfileDto,
    val created_at: Int? = null,
)
