/*
 * Reads and writes DordeMexResolveCandidateRequestDto as a JSON object whose only known key is
 * query. fromJson collects the value, skips any other keys, and builds the object once the JSON
 * object closes. toJson writes the single key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DordeMexResolveCandidateRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexResolveCandidateRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("query")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "query")

  override fun toString(): String = "GeneratedJsonAdapter(DordeMexResolveCandidateRequestDto)"

  override fun fromJson(reader: JsonReader): DordeMexResolveCandidateRequestDto {
    var query: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for query fails here with unexpectedNull, which names the key.
        0 -> query = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("query", "query",
            reader)
      }
    }
    reader.endObject()
    // A missing query key leaves the variable null, and missingProperty throws because the class
    // has no default. With a duplicate key the last value is kept.
    return DordeMexResolveCandidateRequestDto(
      query = query ?: throw Util.missingProperty("query", "query", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: DordeMexResolveCandidateRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("query")
    stringAdapter.toJson(writer, value_.query)
    writer.endObject()
  }
}
