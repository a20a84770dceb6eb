/*
 * Moshi-generated data class: only id is required; title defaults to empty, num and sort to zero.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GiftQuantityPresetDto(
    val id: Int,
    val title: String = "",
    val num: Int = 0,
    val sort: Int = 0,
)
