/*
 * Holds one item of a JSON response, parsed by a Moshi adapter generated at build time; the
 * snake_case property names are the JSON keys as they stand.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * The generated adapter throws JsonDataException when a property without a default is missing or
 * null, while defaulted properties fall back to their defaults when absent.
 */
@JsonClass(generateAdapter = true)
data class ValnoToActiveItemDto(
    val bag_id: Int,
    val room_id: Int,
    val sender_user_id: Int,
    val sender_name: String? = null,
    val sender_head_image: String? = null,

    val gross_diamonds: Int,
    val fee_diamonds: Int = 0,
    val net_diamonds: Int = 0,

    val receiver_limit: Int,
    val sender_can_claim: Boolean = true,

    val claims_count: Int = 0,
    val win_count: Int = 0,

    val claimed_diamonds: Int = 0,
    val remaining_diamonds: Int = 0,
    val remaining_receivers: Int = 0,

    val status: Int = 0,

    val claim_open_at: Int,
    val expires_at: Int,
    val created_at: Int,

    val is_claim_open: Boolean = false,
    val seconds_until_open: Int = 0,
    val seconds_until_expire: Int = 0,
)
