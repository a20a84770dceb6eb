/*
 * Holds two required strings, key and public_url, serialized through Moshi.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadedObjectDto(
    val key: String,
    val public_url: String,
)
