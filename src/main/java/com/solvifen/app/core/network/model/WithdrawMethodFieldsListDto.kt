/*
 * Holds one page of withdraw method fields together with the total count sent with it.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawMethodFieldsListDto(
    @Json(name = "items") val items: List<WithdrawMethodFieldDto>,
    @Json(name = "total") val total: Int,
)
