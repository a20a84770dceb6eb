/*
 * Describes one seated player for JSON exchange. seat_index, seat_key and user_id must be present,
 * while each other field takes its default when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi generates this class's adapter, which uses the snake_case property names as the JSON keys.
 */
@JsonClass(generateAdapter = true)
data class LantaRenTrixPlayerDto(
    val seat_index: Int,
    val seat_key: String,
    val user_id: Int,
    val card_count: Int = 0,
    val trick_count: Int = 0,
    val total_score: Int = 0,
    val team_key: String? = null,
    val finish_rank: Int? = null,
    val captured_cards_count: Int = 0,
    val hand_cards: List<String>? = null,
    val is_ready: Boolean = false,
    val is_captain: Boolean = false,
    val captain_priority: Int = 1,
    val join_order: Int = 0,
    val timeout_strikes: Int = 0,
    val is_auto_controlled: Boolean = false,
    val bot_profile_index: Int? = null,
    val current_contract_stat_count: Int = 0,
    val current_contract_points: Int = 0,
    val captured_penalty_cards: List<String> = emptyList(),
    val revealed_twos: List<String>? = null
)
