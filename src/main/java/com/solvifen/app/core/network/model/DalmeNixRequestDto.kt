/*
 * Request body carrying one platform string, "android" unless set otherwise.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DalmeNixRequestDto(
    val platform: String = "android",
)
