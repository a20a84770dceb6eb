/*
 * Holds an agency's id, code, name, owner, status and optional level and avatar; Moshi generates
 * its JSON adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyPublicDto(
    val id: Long,
    val code: String,
    val name: String,
    val owner_user_id: Int,
    val status: String,
    val level: Int = 0,
    val avatar: String? = null,
)
