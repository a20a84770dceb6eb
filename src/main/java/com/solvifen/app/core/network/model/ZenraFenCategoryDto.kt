/*
 * Category entry in which id and name must be supplied, while the image URLs default to null and
 * sort defaults to 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZenraFenCategoryDto(
    val id: Int,
    val name: String,
    val image_url: String? = null,
    val preview_url: String? = null,
    val sort: Int = 0,
)
