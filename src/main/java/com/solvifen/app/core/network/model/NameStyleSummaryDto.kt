/*
 * Moshi-serialized record pairing a NameStyleDto with an id, a name, two flags and an optional
 * expires_at.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NameStyleSummaryDto(
    val id: Int,
    val name: String = "",
    val style: NameStyleDto,
    val is_active: Boolean,
    val is_worn: Boolean = false,
    val expires_at: Long? = null,
)
