package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/** Một CP đôi (user_a + user_b). */
@JsonClass(generateAdapter = true)
data class CpLinkedPairDto(
    val user_a_id: Int,
    val user_b_id: Int,
    val relationship_type: String = "love",
)
