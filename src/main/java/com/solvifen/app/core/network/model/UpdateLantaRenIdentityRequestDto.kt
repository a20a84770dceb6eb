/*
 * Request body with four optional fields, all defaulting to null, serialized by a generated Moshi
 * adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateLantaRenIdentityRequestDto(
    val title: String? = null,
    val classified_id: Int? = null,
    val announcement: String? = null,
    val live_image: String? = null,
)
