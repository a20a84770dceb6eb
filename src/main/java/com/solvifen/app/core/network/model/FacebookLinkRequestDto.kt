/*
 * Carries one required access_token string.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FacebookLinkRequestDto(
    val access_token: String
)
