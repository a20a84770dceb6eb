/*
 * Moshi-decoded system notification; property names are the JSON's snake_case keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Absent optional keys decode as null, is_read false and read_at 0.
 */
@JsonClass(generateAdapter = true)
data class SystemNotificationItemDto(
    val id: Long,
    val event_key: String,
    val title: String,
    val body: String,
    val image_url: String? = null,
    val deep_link: String? = null,
    val payload: Map<String, Any?>? = null,
    val display: Map<String, Any?>? = null,
    val is_read: Boolean = false,
    val read_at: Long = 0L,
    val created_at: Long,
)
