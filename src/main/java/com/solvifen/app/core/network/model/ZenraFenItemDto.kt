/*
 * Describes one item from the network; id, category_id, name and image_url have no defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZenraFenItemDto(
    val id: Int,
    val category_id: Int,
    val name: String,
    val image_url: String,
    val image_url_webp: String? = null,
    val preview_url: String? = null,
    val sort: Int = 0,
)
