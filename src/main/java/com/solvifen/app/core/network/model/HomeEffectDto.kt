/*
 * Holds a home effect's id, svga value and optional cover, each with a default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeEffectDto(
    val id: Int = 0,
    val svga: String = "",
    val cover: String? = null,
)
