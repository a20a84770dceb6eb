/*
 * Carries one method's settings for one country code, mapped from snake_case JSON keys;
 * WithdrawMethodCountryDtoJsonAdapter converts it to and from JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only the two amount limits are nullable, and only feeStepCents has a default, so only its key
 * may be left out.
 */
@JsonClass(generateAdapter = true)
data class WithdrawMethodCountryDto(
    @Json(name = "id") val id: Int,
    @Json(name = "method_id") val methodId: Int,
    @Json(name = "country_code") val countryCode: String,
    @Json(name = "is_enabled") val isEnabled: Int,
    @Json(name = "min_amount_cents") val minAmountCents: Int?,
    @Json(name = "max_amount_cents") val maxAmountCents: Int?,
    @Json(name = "fee_type") val feeType: String,
    @Json(name = "fee_value_cents") val feeValueCents: Int,
    @Json(name = "fee_value_bp") val feeValueBp: Int,
    @Json(name = "fee_step_cents") val feeStepCents: Int = 0,
)
