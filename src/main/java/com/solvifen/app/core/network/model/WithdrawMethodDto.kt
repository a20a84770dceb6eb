/*
 * Describes one withdraw method by id, code and display name, with isActive kept as the raw Int
 * from is_active.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawMethodDto(
    @Json(name = "id") val id: Int,
    @Json(name = "method_code") val methodCode: String,
    @Json(name = "display_name") val displayName: String,
    @Json(name = "is_active") val isActive: Int,
)
