/*
 * Wraps the list of background entries under a single items key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenBackgroundListDto(
    val items: List<LantaRenBackgroundDto>,
)
