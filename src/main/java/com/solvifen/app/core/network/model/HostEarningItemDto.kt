package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 1 dong thu nhap host.
 */
@JsonClass(generateAdapter = true)
public data class HostEarningItemDto(
  @Json(name = "id")
  public val id: Long,
  @Json(name = "kind")
  public val kind: String,
  @Json(name = "reference_type")
  public val referenceType: String = "",
  @Json(name = "amount")
  public val amount: Long = 0L,
  @Json(name = "created_at")
  public val createdAt: Long = 0L,
  @Json(name = "from_user_id")
  public val fromUserId: Long? = null,
  @Json(name = "from_user_name")
  public val fromUserName: String? = null,
  @Json(name = "from_user_avatar")
  public val fromUserAvatar: String? = null,
)
