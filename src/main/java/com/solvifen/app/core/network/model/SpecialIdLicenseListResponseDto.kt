/*
 * Top-level license list reply; every property has a default, so keys absent from the JSON become
 * false, an empty string or list, or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpecialIdLicenseListResponseDto(
    val ok: Boolean = false,
    val current_display_id: String = "",
    val types: List<SpecialIdTypeDto> = emptyList(),
    val licenses: List<SpecialIdLicenseDto> = emptyList(),
    val active_assignment: SpecialIdAssignmentDto? = null,
    val assignments_history: List<SpecialIdAssignmentDto> = emptyList(),
    val country_prefix: String = ""
)
