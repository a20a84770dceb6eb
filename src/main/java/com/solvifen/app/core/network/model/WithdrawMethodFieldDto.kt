/*
 * Holds one input field of a withdraw method in the shape the JSON carries it, with each property
 * bound to its snake_case key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi locates WithdrawMethodFieldDtoJsonAdapter for this class by name.
 */
@JsonClass(generateAdapter = true)
data class WithdrawMethodFieldDto(
    @Json(name = "id") val id: Int,
    @Json(name = "method_id") val methodId: Int,
    @Json(name = "field_key") val fieldKey: String,
    @Json(name = "label") val label: String,
    @Json(name = "input_type") val inputType: String,
    @Json(name = "is_required") val isRequired: Int,
    @Json(name = "validation_regex") val validationRegex: String?,
    @Json(name = "help") val help: String?,
    @Json(name = "sort_order") val sortOrder: Int,
)
