/*
 * Describes the withdrawal settings payload, with each JSON key mapped to a nullable Kotlin
 * property. Only userFeeStep has a default, so a payload without that key still builds an
 * instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawSettingsDto(
    @Json(name = "min_user_usd") val minUserUsd: Double?,
    @Json(name = "max_user_usd") val maxUserUsd: Double?,
    @Json(name = "user_fee_type") val userFeeType: String?,
    @Json(name = "user_fee_value") val userFeeValue: Double?,
    @Json(name = "policy_html") val policyHtml: String?,
    @Json(name = "fud_price_usd") val fudPriceUsd: Double?,
    // Optional; null when the key is absent from the payload.
    @Json(name = "user_fee_step") val userFeeStep: Double? = null,
)
