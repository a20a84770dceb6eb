/*
 * Reads and writes DordeMexPortalPasswordRequestDto as a JSON object whose only known key is
 * password. fromJson collects the value, ignores any other keys, and builds the object once the
 * JSON object closes. toJson writes the single key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DordeMexPortalPasswordRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexPortalPasswordRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "password")

  override fun toString(): String = "GeneratedJsonAdapter(DordeMexPortalPasswordRequestDto)"

  override fun fromJson(reader: JsonReader): DordeMexPortalPasswordRequestDto {
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here with unexpectedNull, which names the key.
        0 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
      }
    }
    reader.endObject()
    // A missing key leaves password null, and missingProperty throws because the class has no
    // default to fall back on. With a duplicate key the last value is kept.
    return DordeMexPortalPasswordRequestDto(
      password = password ?: throw Util.missingProperty("password", "password", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: DordeMexPortalPasswordRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
