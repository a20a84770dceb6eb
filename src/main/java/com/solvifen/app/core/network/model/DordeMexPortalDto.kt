/*
 * Portal account details read from snake_case JSON keys. Every field is optional, so an empty
 * object gives exists false and null for all the other values.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class DordeMexPortalDto(
  @Json(name = "exists")
  public val exists: Boolean = false,
  @Json(name = "url")
  public val url: String? = null,
  @Json(name = "username")
  public val username: String? = null,
  @Json(name = "account_type")
  public val accountType: String? = null,
  @Json(name = "last_login_at")
  public val lastLoginAt: Long? = null,
  @Json(name = "password_changed_at")
  public val passwordChangedAt: Long? = null,
)
