/*
 * Moshi-serialized payload holding a callee user id and a call type that defaults to voice.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InitiateCallRequestDto(
    val callee_user_id: Int,
    val call_type: String = "voice",
)
