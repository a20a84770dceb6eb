/*
 * Describes a banner with an id, an image and an optional url.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeBannerDto(
    val id: Int,
    val image: String,
    val url: String?
)
