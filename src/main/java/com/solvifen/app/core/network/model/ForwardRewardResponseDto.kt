/*
 * Holds a required ok flag plus five optional fields that default to null when their keys are
 * absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ForwardRewardResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val inbox_id: Int? = null,
    val asset_type: String? = null,
    val target_user_id: Int? = null,
    val target_user_nickname: String? = null,
)
