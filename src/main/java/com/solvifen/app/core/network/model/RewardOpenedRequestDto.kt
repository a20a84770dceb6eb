/*
 * Request body that names an opened reward by its kind and reference id.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RewardOpenedRequestDto(
    val kind: String,
    val ref_id: Int,
)
