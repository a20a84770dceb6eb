/*
 * Request body carrying one required integer submission_id, serialized through a generated Moshi
 * adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivateObvoTorRequestDto(
    val submission_id: Int,
)
