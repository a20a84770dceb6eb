/*
 * Carries the single is_like flag sent when toggling a like.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeToggleRequestDto(
    val is_like: Boolean
)
