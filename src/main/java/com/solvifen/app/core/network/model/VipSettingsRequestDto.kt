/*
 * Request body of three optional integer settings, each null unless set.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipSettingsRequestDto(
    val is_noble_stealth: Int? = null,
    val is_noble_mysterious: Int? = null,
    val is_noble_ranking_stealth: Int? = null,
)
