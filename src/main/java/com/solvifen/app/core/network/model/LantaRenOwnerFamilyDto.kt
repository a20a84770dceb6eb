package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Family / level block of a voice room owner.
 */
@JsonClass(generateAdapter = true)
data class LantaRenOwnerFamilyDto(
    val family_id: Int,
    val name: String,
    val family_level: Int,
    val family_level_icon: String? = null,
    val family_level_frame: String? = null
)
