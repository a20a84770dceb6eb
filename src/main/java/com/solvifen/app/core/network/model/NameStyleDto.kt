/*
 * Describes a name style. Every field has a default, so absent JSON keys take the declared value,
 * and the property names serve as the JSON keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NameStyleDto(
    val id: Int = 0, val colors: List<String> = emptyList(),
    val angle: Int = 0, val animation: String = "none",
    val speed_ms: Int = 2000, val effect_color: String? = null,
    val decor: String? = "none", val decor_color: String? = null, val decor_svga: String? = null,
)
