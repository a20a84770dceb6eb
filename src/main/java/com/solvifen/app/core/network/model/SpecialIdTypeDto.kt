/*
 * Holds one special ID type as decoded from JSON: its code and title, length limits, the character
 * sets it accepts and whether it is active, plus a sort order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter, so JSON keys must match these snake_case names exactly, and any key
 * that is missing takes the constructor default shown.
 */
@JsonClass(generateAdapter = true)
data class SpecialIdTypeDto(
    val id: Int = 0,
    val code: String = "",
    val title: String = "",
    val kind: String = "",
    val exact_length: Int = 0,
    val max_length: Int = 0,
    val supports_country_prefix: Boolean = false,
    val supports_digits: Boolean = false,
    val supports_letters: Boolean = false,
    val supports_alnum: Boolean = false,
    val supports_arabic: Boolean = false,
    val supports_english: Boolean = false,
    val description: String = "",
    val is_active: Boolean = true,
    val sort_order: Int = 0,
)
