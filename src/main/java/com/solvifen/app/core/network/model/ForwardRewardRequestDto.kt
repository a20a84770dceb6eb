/*
 * Request body naming a target user and optional inbox ids.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ForwardRewardRequestDto(
    val target_user_id: Int,
    val inbox_ids: List<Int>? = null,
)
