package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/** Phản hồi cho token FCM của thiết bị. */
@JsonClass(generateAdapter = true)
public data class FcmTokenResponseDto(
  public val ok: Boolean = true,
)
