/*
 * Holds the invitation summary read from network JSON: invite identity, invitee counts, earnings
 * over several periods, a monthly diamond cap and its usage, and rules.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Every field has a default, so the class can be built with no arguments.
 */
@JsonClass(generateAdapter = true)
data class InvitationSummaryDto(
    val user_id: Int = 0,
    val user_invite_code: Int? = null,
    val invite_link: String? = null,
    val inviter: InvitationInviterDto? = null,
    val invitee_count: Int = 0,
    val recharged_invitee_count: Int = 0,
    val total_earnings: Double = 0.0,
    val today_earnings: Double = 0.0,
    val yesterday_earnings: Double = 0.0,
    val this_month_earnings: Double = 0.0,
    val last_month_earnings: Double = 0.0,
    val monthly_cap_diamonds: Long = 0,
    val monthly_cap_used_diamonds: Long = 0,
    val rules: InvitationRulesDto? = null,
)
