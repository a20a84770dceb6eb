/*
 * Plain Moshi-generated data holder for the result of a relationship request; only ok is required
 * in JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeparateCpRelationshipResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val relationship_id: Int? = null,
    val relationship_status: String? = null
)
