package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/** 受邀用户 */
@JsonClass(generateAdapter = true)
data class InvitationInviteeDto(
    val binding_id: Long = 0,
    val user_id: Int = 0,
    val nick_name: String? = null,
    val head_image: String? = null,
    val vip_name_color: String? = null,
    val name_style: NameStyleDto? = null,

    /** 绑定时间 */
    val bind_time: Long = 0,

    /** 从该用户处获得的钻石 */
    val earned_diamonds: Long = 0,

    /** 该用户是否已充值 */
    val has_recharged: Boolean = false,
)
