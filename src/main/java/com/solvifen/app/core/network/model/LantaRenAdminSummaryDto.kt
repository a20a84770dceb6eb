/*
 * Wraps a single required user profile for Moshi-generated JSON parsing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenAdminSummaryDto(
    val user: AudienceUserProfileDto,
)
