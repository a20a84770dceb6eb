/*
 * Holds one voucher entry as exchanged in JSON; five properties must always be supplied, while the
 * other ten fall back to the declared defaults when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoucherItemDto(
    val kind: String,
    val ref_id: Int,
    val title: String,
    val subtitle: String,
    val icon_key: String,
    val created_at: Int = 0,
    val deadline_at: Int = 0,
    val is_actionable: Boolean = true,
    val status: String = "",
    val meta: Map<String, Any>? = null,
    val state: String = "",
    val removes_at: Int = 0,
    val asset_type: String = "",
    val preview_image: String? = null,
    val is_new: Boolean = false,
)
