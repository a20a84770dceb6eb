/*
 * Request body carrying one required Google ID token string.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleLinkRequestDto(
    val id_token: String
)
