/*
 * Holds one agency search result read from JSON and maps snake_case keys such as owner_user_id to
 * properties. When their keys are absent, level defaults to 0 and avatar to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class FinancialWalletAgencySearchItemDto(
  @Json(name = "id")
  public val id: Int,
  @Json(name = "code")
  public val code: String,
  @Json(name = "name")
  public val name: String,
  @Json(name = "owner_user_id")
  public val ownerUserId: Int,
  @Json(name = "status")
  public val status: String,
  @Json(name = "level")
  public val level: Int = 0,
  @Json(name = "avatar")
  public val avatar: String? = null,
)
