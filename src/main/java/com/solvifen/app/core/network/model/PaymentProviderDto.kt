/*
 * Moshi-generated JSON model for one payment provider, with only `logo` optional and defaulting to
 * null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentProviderDto(
    val id: Int,
    val name: String,
    val class_name: String,
    val is_effect: Int,
    val online_pay: Int,
    val sort: Int,
    val logo: String? = null,
)
