/*
 * Holds the decoded reply about the current user's family membership: its state, family id, status
 * and role, ids of any pending create or join actions, and boolean flags for which family actions
 * are allowed.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyMyStateResponseDto(
    @Json(name = "membership_state") val membership_state: String = "no_family",
    @Json(name = "family_id") val family_id: Int = 0,
    @Json(name = "family_status") val family_status: String = "none",
    @Json(name = "viewer_role") val viewer_role: String = "none",
    @Json(name = "pending_create_family_id") val pending_create_family_id: Int? = null,
    @Json(name = "pending_join_family_id") val pending_join_family_id: Int? = null,
    @Json(name = "pending_join_family_name") val pending_join_family_name: String? = null,
    @Json(name = "pending_join_request_id") val pending_join_request_id: Int? = null,
    @Json(name = "can_create_family") val can_create_family: Boolean = false,
    @Json(name = "can_join_family") val can_join_family: Boolean = false,
    @Json(name = "can_edit") val can_edit: Boolean = false,
    @Json(name = "can_view_requests") val can_view_requests: Boolean = false,
    @Json(name = "can_view_earnings") val can_view_earnings: Boolean = false,
    @Json(name = "can_claim_earnings") val can_claim_earnings: Boolean = false,
    @Json(name = "can_manage_admins") val can_manage_admins: Boolean = false,
    @Json(name = "can_kick_members") val can_kick_members: Boolean = false,
    @Json(name = "can_transfer_ownership") val can_transfer_ownership: Boolean = false,
    @Json(name = "can_disband") val can_disband: Boolean = false,
    @Json(name = "can_leave") val can_leave: Boolean = false
)
