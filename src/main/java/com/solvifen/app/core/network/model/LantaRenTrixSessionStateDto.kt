/*
 * Holds one snapshot of a game session's state in JSON-shaped fields covering phase, seats, turn
 * timing, contract and trick progress, boards, scores, readiness and results, with nested result
 * and history entries in their own classes.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenTrixSessionStateDto(
    val phase: String = "waiting_for_players",
    val play_mode: String? = null,
    val captain_user_id: Int? = null,
    val captain_seat: Int? = null,
    val current_turn_started_at_ms: Long? = null,
    val current_turn_deadline_at_ms: Long? = null,
    val current_turn_timeout_seconds: Int? = null,
    val kingdom_owner_seat: Int? = null,
    val dealer_seat: Int? = null,
    val current_turn_seat: Int? = null,
    val trick_leader_seat: Int? = null,
    val kingdom_index: Int = 0,
    val hand_index: Int = 0,
    val contract_index: Int = 0,
    val current_contract: String? = null,
    val trick_index: Int = 0,
    val remaining_contracts: List<String> = emptyList(),
    val teams: Map<String, List<Int>> = emptyMap(),
    val current_trick: List<Map<String, Any?>> = emptyList(),
    val last_completed_trick: List<Map<String, Any?>> = emptyList(),
    val recent_plays: List<Map<String, Any?>> = emptyList(),
    val trex_board: Map<String, Map<String, String>> = emptyMap(),
    val trex_finish_order: List<Int> = emptyList(),
    val scores: Map<String, Int> = emptyMap(),
    val team_scores: Map<String, Int> = emptyMap(),
    val ready_user_ids: List<Int> = emptyList(),
    val ready_seat_indices: List<Int> = emptyList(),
    val all_players_ready: Boolean = false,
    val result_summary: LantaRenTrixResultSummaryDto? = null,
    val variant: String = "trix",
    val auto_start_at_ms: Long? = null,
    val contract_history: List<LantaRenTrixContractHistoryEntryDto> = emptyList(),
)
