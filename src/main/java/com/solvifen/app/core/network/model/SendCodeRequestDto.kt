/*
 * Request body asking for a code for a phone number.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendCodeRequestDto(
    val phone: String,
    val tel_code: String? = null,
)
