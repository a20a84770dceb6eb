/*
 * Converts RegisterFcmTokenRequestDto to and from a JSON object with one required "token" string.
 * fromJson scans every key, keeps the value found under "token", skips all other keys and then
 * builds the DTO. toJson writes that single key back. Each adapter instance builds the options
 * table and the String adapter once and reuses them across calls.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RegisterFcmTokenRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegisterFcmTokenRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  public override fun fromJson(reader: JsonReader): RegisterFcmTokenRequestDto {
    var token: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for token fails here. A repeated "token" key overwrites the earlier value.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
              reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached with token still null only when the key never appeared; for example, an empty object
    // {} throws missingProperty.
    return RegisterFcmTokenRequestDto(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RegisterFcmTokenRequestDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RegisterFcmTokenRequestDto").append(')')
    }
}
