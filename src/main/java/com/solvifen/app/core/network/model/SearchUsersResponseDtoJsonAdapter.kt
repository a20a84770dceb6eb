/*
 * Converts SearchUsersResponseDto to and from a JSON object with the keys items, page, limit and
 * has_next. All four fields are required, so fromJson reads them in any order, skips unknown keys
 * and builds the object directly, with no mask or reflective constructor. toJson writes the same
 * four names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchUsersResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SearchUsersResponseDto>() {
  /**
   * selectName returns the index into this list, and the when branches in fromJson rely on that
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "page", "limit",
      "has_next")

  private val listOfUserPublicProfileDtoAdapter:
      JsonAdapter<List<UserPublicProfileDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      UserPublicProfileDto::class.java), emptySet(), "items")

  /**
   * Used for both page and limit.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "page")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "has_next")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SearchUsersResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): SearchUsersResponseDto {
    var items: List<UserPublicProfileDto>? = null
    var page: Int? = null
    var limit: Int? = null
    var has_next: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> items = listOfUserPublicProfileDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("items", "items", reader)
        // An explicit JSON null throws unexpectedNull at once; a key that never appears is
        // reported after the loop by missingProperty instead.
        1 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
        2 -> limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
            reader)
        3 -> has_next = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_next",
            "has_next", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, so unknown keys holding nested objects or arrays
          // are passed over entirely.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked in declaration order, so when several keys are missing the error
    // names items before page.
    return SearchUsersResponseDto(
        items = items ?: throw Util.missingProperty("items", "items", reader),
        page = page ?: throw Util.missingProperty("page", "page", reader),
        limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
        has_next = has_next ?: throw Util.missingProperty("has_next", "has_next", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SearchUsersResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfUserPublicProfileDtoAdapter.toJson(writer, value_.items)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("has_next")
    booleanAdapter.toJson(writer, value_.has_next)
    writer.endObject()
  }
}
