/*
 * Converts SearchRoomsResponseDto to and from JSON with Moshi's streaming reader and writer. Field
 * names are matched by index against an options table. Each value goes to a child adapter that the
 * constructor builds once from the Moshi instance. Reading collects values into nullable locals
 * and builds the DTO only after the object closes, so it fails if any key was absent or explicitly
 * null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchRoomsResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SearchRoomsResponseDto>() {
  /**
   * Index order here (0 items, 1 page, 2 limit, 3 has_next) must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "page", "limit",
      "has_next")

  private val listOfLantaRenDtoAdapter: JsonAdapter<List<LantaRenDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LantaRenDto::class.java), emptySet(),
      "items")

  /**
   * Shared by page and limit, since both are plain Int values.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "page")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "has_next")

  override fun toString(): String = "GeneratedJsonAdapter(SearchRoomsResponseDto)"

  override fun fromJson(reader: JsonReader): SearchRoomsResponseDto {
    var items: List<LantaRenDto>? = null
    var page: Int? = null
    var limit: Int? = null
    var has_next: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, so extra fields in the payload are
      // skipped rather than rejected.
      when (reader.selectName(options)) {
        0 -> items = listOfLantaRenDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "items", reader)
        // An explicit JSON null fails at once here, while an absent key only fails after
        // endObject.
        1 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
        2 -> limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
            reader)
        3 -> has_next = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_next",
            "has_next", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key simply overwrites the earlier value, and a missing key throws here; for
    // example {"items":[],"page":1,"limit":20} fails on has_next.
    return SearchRoomsResponseDto(
        items = items ?: throw Util.missingProperty("items", "items", reader),
        page = page ?: throw Util.missingProperty("page", "page", reader),
        limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
        has_next = has_next ?: throw Util.missingProperty("has_next", "has_next", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SearchRoomsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the fixed order items, page, limit, has_next, whatever order they
    // were read in.
    writer.beginObject()
    writer.name("items")
    listOfLantaRenDtoAdapter.toJson(writer, value_.items)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("has_next")
    booleanAdapter.toJson(writer, value_.has_next)
    writer.endObject()
  }
}
