/*
 * Carries a region change request parsed from JSON; every field defaults to null, so even an empty
 * object yields an instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionChangeRequestDto(
    val id: Int? = null,
    val status: String? = null,
    val from_region: RegionDto? = null,
    val to_region: RegionDto? = null,
    val reason: String? = null,
    val note: String? = null,
    val created_at: Long? = null,
    val decided_at: Long? = null,
)
