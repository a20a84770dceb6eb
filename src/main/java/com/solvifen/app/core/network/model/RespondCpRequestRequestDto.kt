/*
 * Request body that carries a single required accept flag.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RespondCpRequestRequestDto(
    val accept: Boolean,
)
