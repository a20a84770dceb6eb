/*
 * One user entry from a wallet user search. Only id is required; nickname, display id and avatar
 * may be absent or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinancialWalletUserSearchItemDto(
    @Json(name = "id") val id: Int,
    @Json(name = "nick_name") val nickName: String? = null,
    @Json(name = "display_id") val displayId: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
)
