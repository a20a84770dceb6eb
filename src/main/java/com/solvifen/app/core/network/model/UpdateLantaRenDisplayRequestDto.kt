/*
 * Request body that carries only the required is_star_displayed flag.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateLantaRenDisplayRequestDto(
    val is_star_displayed: Boolean,
)
