/*
 * Moshi-generated data holder for settings web links; only the three URL fields are required, and
 * legal_links defaults to an empty list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingsWebLinksDto(
    val about_url: String,
    val faq_url: String,
    val support_url: String,
    val site_license: String? = null,
    val terms_url: String? = null,
    val privacy_url: String? = null,
    val purchase_url: String? = null,
    val financial_url: String? = null,
    val agency_url: String? = null,
    val legal_links: List<LegalLinkDto> = emptyList()
)
