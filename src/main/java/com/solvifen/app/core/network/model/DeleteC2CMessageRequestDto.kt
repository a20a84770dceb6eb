/*
 * Wraps one required scope string as a JSON body.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteC2CMessageRequestDto(
    val scope: String,
)
