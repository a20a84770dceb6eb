/*
 * Holds one legal link: a key, two titles and a URL, all required.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LegalLinkDto(
    val key: String,
    val title_en: String,
    val title_ar: String,
    val url: String
)
