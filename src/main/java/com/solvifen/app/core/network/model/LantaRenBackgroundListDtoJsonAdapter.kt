package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Adapter for LantaRenBackgroundListDto. "items" must be present and non-null; an empty array is
 * allowed.
 */
class LantaRenBackgroundListDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LantaRenBackgroundListDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * The parameterized List type lets Moshi delegate each element to the LantaRenBackgroundDto
   * adapter, so one bad element fails the whole list.
   */
  private val listOfLantaRenBackgroundDtoAdapter: JsonAdapter<List<LantaRenBackgroundDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LantaRenBackgroundDto::class.java),
      emptySet(), "items")

  override fun fromJson(reader: JsonReader): LantaRenBackgroundListDto {
    var items: List<LantaRenBackgroundDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Explicit null fails with unexpectedNull, and an absent key fails with missingProperty
        // after the object is closed.
        0 -> items = listOfLantaRenBackgroundDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
      }
    }
    reader.endObject()
    return LantaRenBackgroundListDto(
      items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  /**
   * A null value is rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: LantaRenBackgroundListDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfLantaRenBackgroundDtoAdapter.toJson(writer, value_.items)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("LantaRenBackgroundListDto").append(')') }
}
