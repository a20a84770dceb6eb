/*
 * Response with a required ok flag and four optional fields defaulting to null, serialized through
 * Moshi.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UseRewardResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val inbox_id: Int? = null,
    val asset_type: String? = null,
    val vip: UseRewardVipBlockDto? = null,
)
