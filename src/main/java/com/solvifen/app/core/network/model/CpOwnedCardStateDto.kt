/*
 * Holds one owned card's state as Moshi reads it: five required fields and three optional ids that
 * default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CpOwnedCardStateDto(
    val user_card_id: Int,
    val catalog_id: Int,
    val relationship_type: String,
    val title: String,
    val status: String,
    val current_request_id: Int? = null,
    val current_relationship_id: Int? = null,
    val last_target_user_id: Int? = null,
)
