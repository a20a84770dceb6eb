/*
 * Holds one special ID assignment as Moshi reads it, with every field defaulted so absent JSON
 * keys become zero, empty text, false, or the preset plain and alnum modes.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpecialIdAssignmentDto(
    val assignment_id: Int = 0,
    val user_id: Int = 0,
    val license_id: Int = 0,
    val type_id: Int = 0,
    val final_code: String = "",
    val suffix_code: String = "",
    val prefix_value: String = "",
    val prefix_mode: String = "plain",
    val charset_policy: String = "alnum",
    val starts_at: Int = 0,
    val expires_at: Int = 0,
    val is_active: Boolean = false,
    val released_at: Int = 0
)
