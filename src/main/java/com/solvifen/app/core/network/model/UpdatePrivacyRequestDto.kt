/*
 * Privacy update body of five optional boolean flags, each defaulting to null, so callers may set
 * any subset.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class UpdatePrivacyRequestDto(
  public val is_noble_mysterious: Boolean? = null,
  public val is_noble_ranking_stealth: Boolean? = null,
  public val is_noble_hide_visits: Boolean? = null,
  public val is_noble_hide_room: Boolean? = null,
  public val is_noble_hide_online: Boolean? = null,
)
