/*
 * Moshi-decoded record pairing an id and style with active and worn flags and an optional expiry.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdStyleSummaryDto(
    val id: Int,
    val name: String = "",
    val style: IdStyleDto,
    val is_active: Boolean,
    val is_worn: Boolean = false,
    val expires_at: Long? = null,
)
