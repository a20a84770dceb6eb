/*
 * Converts RelationsPresenceRequestDto to and from a JSON object whose one required key,
 * "user_ids", holds an array of integers. fromJson skips unknown keys, rejects a null array and
 * throws if the key never appears. toJson writes the list back under the same key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RelationsPresenceRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RelationsPresenceRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_ids")

  /**
   * Built from a parameterized List<Integer> type so that Moshi resolves an adapter for both the
   * list and its boxed Int elements.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "user_ids")

  public override fun fromJson(reader: JsonReader): RelationsPresenceRequestDto {
    var user_ids: List<Int>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> user_ids = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_ids",
            "user_ids", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty array is accepted and gives an empty list. Only an absent key reaches
    // missingProperty.
    return RelationsPresenceRequestDto(
        user_ids = user_ids ?: throw Util.missingProperty("user_ids", "user_ids", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RelationsPresenceRequestDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("user_ids")
    listOfIntAdapter.toJson(writer, value_.user_ids)
    writer.endObject()
  }

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RelationsPresenceRequestDto").append(')')
    }
}
