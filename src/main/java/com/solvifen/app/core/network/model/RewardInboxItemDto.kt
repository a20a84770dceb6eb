/*
 * Holds one reward inbox entry as decoded from JSON by a Moshi-generated adapter; each property
 * name is used unchanged as its snake_case JSON key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * The generated adapter requires id, asset_type, asset_ref_id, status, source_type and granted_at,
 * and parsing fails if any of them is missing or null. Any other absent key takes its Kotlin
 * default: 0, false, null or an empty string. Untyped numbers inside extras decode as Double, so
 * an extras value of 5 arrives as 5.0.
 */
@JsonClass(generateAdapter = true)
data class RewardInboxItemDto(
    val id: Int,
    val asset_type: String,
    val asset_ref_id: Int,
    val duration_days: Int = 0,
    val display_name: String? = null,
    val preview_image: String? = null,
    val animation: String? = null,
    val asset_image: String? = null,
    val extras: Map<String, Any?>? = null,
    val name_style: NameStyleDto? = null,
    val id_style: IdStyleDto? = null,
    val status: String,
    val source_type: String,
    val granted_at: Int,
    val expires_at: Int = 0,
    val granted_by_admin_id: Int = 0,
    val granted_by_user_id: Int = 0,
    val granted_by_user_nickname: String? = null,
    val granted_by_user_avatar: String? = null,
    val is_pending: Boolean = false,
    val is_terminal: Boolean = false,
    val is_informational: Boolean = false,
    val special_id_grant_mode: String? = null,
    val special_id_prefix_mode: String? = null,
    val special_id_charset_policy: String? = null,
    val special_id_direct_code: String? = null,
    val consumed_at: Int = 0,
    val consumed_target_user_id: Int = 0,
    val consumed_target_user_nickname: String? = null,
    val outcome: String = "",
    val outcome_until: Int = 0,
    val state: String = "",
    val is_new: Boolean = false,
    val removes_at: Int = 0,
    val goes_to_management: Boolean = false,
)
