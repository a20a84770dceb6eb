/*
 * Upload reply with a required ok flag, plus error_key and status that default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CustomUploadResponseDto(
  public val ok: Boolean,
  public val error_key: String? = null,
  public val status: String? = null,
)
