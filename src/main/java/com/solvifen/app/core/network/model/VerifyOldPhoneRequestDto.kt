/*
 * Moshi-serializable data holding mobile and code strings, plus an optional tel_code that defaults
 * to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyOldPhoneRequestDto(
    val mobile: String,
    val code: String,
    val tel_code: Int? = null,
)
