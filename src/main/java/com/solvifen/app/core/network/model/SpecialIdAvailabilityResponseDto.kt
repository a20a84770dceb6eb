/*
 * Holds an availability reply in which every property has a default (false, an empty string or
 * null) that applies when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpecialIdAvailabilityResponseDto(
    val ok: Boolean = false,
    val available: Boolean = false,
    val final_code: String = "",
    val reason: String? = null,
    val type: SpecialIdTypeDto? = null,
    val license: SpecialIdLicenseDto? = null
)
