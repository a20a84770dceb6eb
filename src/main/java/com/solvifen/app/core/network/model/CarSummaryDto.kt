/*
 * Holds one car summary parsed from JSON; title_img and expires_at may be absent and then default
 * to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSummaryDto(
    val id: Int,
    val name: String,
    val img: String,
    val title_img: String? = null,
    val is_active: Boolean,
    val expires_at: Long? = null
)
