/*
 * Carries a version check result: the caller's build, the minimum and latest builds, a store link,
 * a message and three flags; absent keys take the defaults shown, so enabled is true.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppVersionDto(
  val platform: String? = null,
  @Json(name = "client_build")
  val clientBuild: Int? = null,
  @Json(name = "min_build")
  val minBuild: Int = 0,
  @Json(name = "latest_build")
  val latestBuild: Int = 0,
  @Json(name = "store_url")
  val storeUrl: String? = null,
  val message: String? = null,
  val enabled: Boolean = true,
  @Json(name = "force_update")
  val forceUpdate: Boolean = false,
  @Json(name = "update_available")
  val updateAvailable: Boolean = false
)
