/*
 * Carries an activation result; every field has a default, so each may be absent from the JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivateSpecialIdResponseDto(
    val ok: Boolean = false,
    val display_id: String = "",
    val assignment: SpecialIdAssignmentDto? = null,
)
