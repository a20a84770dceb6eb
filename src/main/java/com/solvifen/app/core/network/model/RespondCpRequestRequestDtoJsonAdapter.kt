/*
 * Moshi adapter that maps a one-key JSON object to RespondCpRequestRequestDto. fromJson keeps the
 * last accept value seen, skips any other key and throws if accept is null or absent. toJson
 * writes only accept.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RespondCpRequestRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RespondCpRequestRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accept")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "accept")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RespondCpRequestRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): RespondCpRequestRequestDto {
    var accept: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Only index 0 (accept) is known. Any other key returns -1 and is skipped, name and value
      // together, so the reader stays aligned on the next key.
      when (reader.selectName(options)) {
        0 -> {
          accept = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accept", "accept",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A body such as {} reaches this point with accept still null, so it fails here with a
    // missing-property error.
    return RespondCpRequestRequestDto(
      accept = accept ?: throw Util.missingProperty("accept", "accept", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RespondCpRequestRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accept")
    booleanAdapter.toJson(writer, value_.accept)
    writer.endObject()
  }
}
