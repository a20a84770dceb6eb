/*
 * Converts LantaRenAdminSummaryDto to and from a JSON object with one key, handing the nested
 * value to a profile adapter obtained from Moshi at construction. fromJson scans the keys, keeps
 * the last user value seen, and only builds the DTO after the object is closed.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter for LantaRenAdminSummaryDto. "user" is required and may not be null.
 */
class LantaRenAdminSummaryDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LantaRenAdminSummaryDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user")

  private val audienceUserProfileDtoAdapter: JsonAdapter<AudienceUserProfileDto> =
      moshi.adapter(AudienceUserProfileDto::class.java, emptySet(), "user")

  override fun fromJson(reader: JsonReader): LantaRenAdminSummaryDto {
    var user: AudienceUserProfileDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key, which is consumed
      // along with its value so extra fields in the response are ignored.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> user = audienceUserProfileDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("user", "user", reader)
      }
    }
    // Absence can only be known once the whole object has been read, so the missing-property check
    // comes after endObject.
    reader.endObject()
    return LantaRenAdminSummaryDto(
      user = user ?: throw Util.missingProperty("user", "user", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LantaRenAdminSummaryDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    audienceUserProfileDtoAdapter.toJson(writer, value_.user)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("LantaRenAdminSummaryDto").append(')') }
}
