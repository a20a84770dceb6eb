/*
 * Holds one recharge-agency search hit; level and avatar take defaults when their keys are absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyAgencySearchItemDto(
    val id: Long,
    val code: String,
    val name: String,
    val owner_user_id: Int,
    val status: String,
    val level: Int = 0,
    val avatar: String? = null,
)
