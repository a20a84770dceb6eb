/*
 * Holds a list of withdraw methods and the total count sent with it.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawMethodsListDto(
    @Json(name = "items") val items: List<WithdrawMethodDto>,
    @Json(name = "total") val total: Int,
)
