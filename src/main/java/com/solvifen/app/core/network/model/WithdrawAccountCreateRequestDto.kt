/*
 * Request body for creating a withdraw account. Moshi maps it to snake_case JSON keys through a
 * generated adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only pin has a default, so it is the one key that may be left out of the JSON. isDefault is sent
 * as an Int.
 */
@JsonClass(generateAdapter = true)
data class WithdrawAccountCreateRequestDto(
    @Json(name = "country_code")  val countryCode:  String,
    @Json(name = "method_code")   val methodCode:   String,
    @Json(name = "full_name")     val fullName:     String,
    @Json(name = "phone")         val phone:        String,
    @Json(name = "extra_fields")  val extraFields:  Map<String, Any>?,
    @Json(name = "is_default")    val isDefault:    Int,
    @Json(name = "pin")           val pin:          String? = null,
)
