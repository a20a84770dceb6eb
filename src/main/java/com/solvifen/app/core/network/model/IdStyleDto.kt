/*
 * Holds one ID style from the network: colour lists, angle, border, text colour, image, animation
 * and decoration settings, with every property nullable and defaulting to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdStyleDto(
    val id: Int? = null,
    val bg_colors: List<String?>? = null,
    val bg_angle: Int? = null,
    val border_colors: List<String?>? = null,
    val border_width: Float? = null,
    val text_color: String? = null,
    val image: String? = null,
    val corner_radius: Int? = null,
    val animation: String? = null,
    val speed_ms: Int? = null,
    val effect_color: String? = null,
    val text_style: NameStyleDto? = null,
    val decor: String? = null,
    val decor_color: String? = null,
    val decor_svga: String? = null,
)
