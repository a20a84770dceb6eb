/*
 * Response body with a required ok flag and four nullable fields that default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyFrameResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val frame_id: Int? = null,
    val diamonds_balance: Int? = null,
    val end_time: Int? = null,
)
