/*
 * Carries a banner's id, title, image, image width and height, type and show_id; only url may be
 * null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoiceBannerDto(
    val id: Int,
    val title: String,
    val image: String,
    val url: String?,
    val type: Int,
    val show_id: Int,
    val image_width: Int,
    val image_height: Int,
)
