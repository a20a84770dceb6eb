/*
 * Unsubscribe request body with optional mobile, code, Google or Facebook token and confirm flag,
 * all defaulting to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnsubscribeRequestDto(
    val mobile: String? = null,
    val code: String? = null,
    val google_id_token: String? = null,
    val facebook_access_token: String? = null,
    val confirm: Boolean? = null
)
