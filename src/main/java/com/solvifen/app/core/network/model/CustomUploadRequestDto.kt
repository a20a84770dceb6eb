/*
 * Five optional strings for a custom upload request, each defaulting to null so any subset can be
 * sent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CustomUploadRequestDto(
  public val file_url: String? = null,
  public val note: String? = null,
  public val video_url: String? = null,
  public val whatsapp: String? = null,
  public val name: String? = null,
)
