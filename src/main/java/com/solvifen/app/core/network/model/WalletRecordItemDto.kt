/*
 * Represents one wallet record; every field is required except memo, which has a default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletRecordItemDto(
    val id: Int,
    val create_time: Int,
    val diamonds: Int,
    val account_diamonds: Int,
    val memo: String = ""
)
