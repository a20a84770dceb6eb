package com.solvifen.app.core.network.model

/**
 * 相方選択操作のリクエストです。
 */
@com.squareup.moshi.JsonClass(generateAdapter = true)
data class LantaRenTrixPartnerRequestDto(
    val partner_user_id: Int,
)
