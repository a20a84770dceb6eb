/*
 * Holds one family's summary as read from JSON. Id, name and level are required, and the other
 * five fields default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyChipDto(
    val family_id: Int,
    val name: String,
    val family_level: Int,
    val family_level_icon: String? = null,
    val family_level_frame: String? = null,
    val logo: String? = null,
    val member_count: Int? = null,
    val member_limit: Int? = null,
)
