/*
 * Reads and writes the search result wrapper, whose single required key, items, holds a JSON array
 * of agency entries. fromJson skips any other keys and fails with missingProperty if items never
 * appears. toJson writes only that one key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class MiroLixTransferSearchDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MiroLixTransferSearchDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * The parameterized type lets Moshi pick element adapters for MiroLixAgencyDto, so each list
   * entry is parsed by that type's adapter.
   */
  private val listOfMiroLixAgencyDtoAdapter: JsonAdapter<List<MiroLixAgencyDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MiroLixAgencyDto::class.java),
      emptySet(), "items")

  override fun toString(): String = "GeneratedJsonAdapter(MiroLixTransferSearchDto)"

  override fun fromJson(reader: JsonReader): MiroLixTransferSearchDto {
    var items: List<MiroLixAgencyDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array is accepted as an empty list. Only an explicit JSON null for items throws
        // unexpectedNull here.
        0 -> items = listOfMiroLixAgencyDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The missing-key check runs after endObject, so unknown trailing keys are consumed first.
    reader.endObject()
    return MiroLixTransferSearchDto(
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  /**
   * A null wrapper is rejected up front rather than written as JSON null, so callers that need
   * nullability use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: MiroLixTransferSearchDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfMiroLixAgencyDtoAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
