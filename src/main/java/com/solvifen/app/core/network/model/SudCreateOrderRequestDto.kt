/*
 * Request body for creating an order: mg_id, cmd and value are required, and the other four fields
 * default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SudCreateOrderRequestDto(
    val mg_id: String,
    val cmd: String,
    val value: Int,
    val to_uid: String? = null,
    val out_order_id: String? = null,
    val out_group_id: String? = null,
    val payload: Map<String, Any?>? = null
)
