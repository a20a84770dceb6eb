/*
 * Withdraw account as returned in JSON responses, decoded by a Moshi-generated adapter. Compared
 * with the create request, it adds server-side fields and allows phone and email to be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * usable_after defaults to 0 and updated_at to null when the key is absent. The other non-null
 * fields are required.
 */
@JsonClass(generateAdapter = true)
data class WithdrawAccountDto(
    @Json(name = "id")            val id:           Int,
    @Json(name = "user_id")       val userId:       Int,
    @Json(name = "country_code")  val countryCode:  String,
    @Json(name = "method_code")   val methodCode:   String,
    @Json(name = "full_name")     val fullName:     String,
    @Json(name = "phone")         val phone:        String?,
    @Json(name = "email")         val email:        String?,
    @Json(name = "extra_fields")  val extraFields:  Map<String, Any>?,
    @Json(name = "is_default")    val isDefault:    Int,
    @Json(name = "created_at")    val createdAt:    Long,
    @Json(name = "usable_after")  val usableAfter:  Long = 0L,
    @Json(name = "updated_at")    val updatedAt:    Long?  = null,
)
