/*
 * Request body carrying a single contract string, serialized through Moshi.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenTrixContractRequestDto(
    val contract: String,
)
