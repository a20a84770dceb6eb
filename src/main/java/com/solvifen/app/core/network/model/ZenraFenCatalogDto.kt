/*
 * Catalog of categories and emoji items; both lists are required and have no defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZenraFenCatalogDto(
    val categories: List<ZenraFenCategoryDto>,
    val emojis: List<ZenraFenItemDto>,
)
