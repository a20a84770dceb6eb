package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * 單筆私訊回應
 */
@JsonClass(generateAdapter = true)
data class C2CMessageItemDto(
    val message_id: Long,
    val conversation_id: Int,
    val room_id: Int?,
    val from_user_id: Int,
    val message_type: Int,
    val custom_type: Int?,
    val text: String?,
    val metadata: Map<String, Any>?,
    val created_at: Long,
    val is_self: Boolean,
    val is_deleted: Boolean? = false,
    val deleted_text: String? = null,
    /** 撤回時間 */
    val withdrawn_at: Long? = null,
    /** 撤回者 user_id */
    val withdrawn_by_user_id: Int? = null,
    /** 聊天框資料 */
    val chat_bubble_id: Int? = null,
    val chat_bubble_img: String? = null,
    val chat_bubble_text_color: String? = null,
    val chat_bubble_cap_left: Int? = null,
    val chat_bubble_cap_top: Int? = null,
    val chat_bubble_cap_right: Int? = null,
    val chat_bubble_cap_bottom: Int? = null,
    val chat_bubble_corner_tl: String? = null,
    val chat_bubble_corner_tr: String? = null,
    val chat_bubble_corner_bl: String? = null,
    val chat_bubble_corner_br: String? = null,
    val client_msg_id: String? = null
)
