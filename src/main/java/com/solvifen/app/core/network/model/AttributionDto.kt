/*
 * Carries marketing attribution values as nullable strings that default to null, with property
 * names spelled exactly as the JSON keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttributionDto(
    val channel: String? = null,
    val utm_source: String? = null,
    val utm_medium: String? = null,
    val utm_campaign: String? = null,
    val utm_content: String? = null,
    val utm_term: String? = null,
    val click_id: String? = null,
    val referrer: String? = null,
    val platform: String? = null,
)
