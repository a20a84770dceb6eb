/*
 * Phone-exchange request: mobile and code are required, and tel_code defaults to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExchangePhoneRequestDto(
    val mobile: String,
    val tel_code: Int? = null,
    val code: String,
)
