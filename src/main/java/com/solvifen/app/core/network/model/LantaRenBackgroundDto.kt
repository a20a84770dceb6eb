/*
 * Describes one background image entry; sort falls back to 0 when omitted.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenBackgroundDto(
    val id: Int,
    val name: String,
    val image: String,
    val preview: String,
    val sort: Int = 0,
)
