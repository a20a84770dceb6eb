/*
 * Carries one submission record: six fields are required, the review, approval, timing, purchase
 * and preview fields default to null, and active defaults to false.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObvoTorSubmissionItemDto(
    val id: Int,
    val room_id: Int,
    val host_user_id: Int,
    val kind: Int,
    val file_url: String,
    val status: Int,
    val review_reason: String? = null,
    val approved_from: Int? = null,
    val approved_until: Int? = null,
    val remaining_seconds: Int? = null,
    val active: Boolean = false,
    val purchase_id: Int? = null,
    val preview_url: String? = null,
)
