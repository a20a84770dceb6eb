/*
 * Moshi-serialized payload carrying a list of integer user_ids.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenUserProfilesBatchRequestDto(val user_ids: List<Int>)
