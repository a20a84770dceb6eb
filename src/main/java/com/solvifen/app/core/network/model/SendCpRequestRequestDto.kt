/*
 * Request body holding one target_user_id, read and written by SendCpRequestRequestDtoJsonAdapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendCpRequestRequestDto(
    val target_user_id: Int
)
