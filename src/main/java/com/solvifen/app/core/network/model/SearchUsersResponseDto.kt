/*
 * Page of UserPublicProfileDto items with page, limit and has_next, for generated Moshi
 * serialization.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchUsersResponseDto(
  val items: List<UserPublicProfileDto>,
  val page: Int,
  val limit: Int,
  val has_next: Boolean,
)
