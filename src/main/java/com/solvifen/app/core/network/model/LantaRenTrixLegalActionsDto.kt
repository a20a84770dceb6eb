/*
 * Flags and option lists describing which lobby, selection and card actions are currently allowed.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Every field has a default of false or empty, so a key missing from the JSON leaves that action
 * disabled or its list empty.
 */
@JsonClass(generateAdapter = true)
data class LantaRenTrixLegalActionsDto(
    val can_start_session: Boolean = false,
    val can_toggle_ready: Boolean = false,
    val ready_value: Boolean = false,
    val can_leave_lobby: Boolean = false,
    val can_select_mode: Boolean = false,
    val available_modes: List<String> = emptyList(),
    val can_select_partner: Boolean = false,
    val selectable_partner_user_ids: List<Int> = emptyList(),
    val can_select_contract: Boolean = false,
    val available_contracts: List<String> = emptyList(),
    val playable_cards: List<String> = emptyList(),
    val can_pass: Boolean = false,
    val can_advance_after_result: Boolean = false,
)
