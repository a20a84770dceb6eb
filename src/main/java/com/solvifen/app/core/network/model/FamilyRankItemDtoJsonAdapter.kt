/*
 * Converts a family ranking JSON object to and from FamilyRankItemDto with Moshi. fromJson
 * collects the five keys in any order through three shared delegate adapters and then builds the
 * DTO directly, failing if a required key is absent; toJson writes all five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FamilyRankItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FamilyRankItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("family_id", "name", "logo",
      "family_level", "score")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "family_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "logo")

  /**
   * Capacity 39 is exact: 21 for the prefix, 17 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FamilyRankItemDto").append(')') }

  override fun fromJson(reader: JsonReader): FamilyRankItemDto {
    // All locals start as null, so after the loop a null means the key never appeared, except for
    // logo, where null also covers an explicit JSON null.
    var family_id: Int? = null
    var name: String? = null
    var logo: String? = null
    var family_level: Int? = null
    var score: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> family_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("family_id",
            "family_id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // Only logo tolerates a JSON null; the other four fields throw on an explicit null and
        // throw again later if the key is missing entirely.
        2 -> logo = nullableStringAdapter.fromJson(reader)
        3 -> family_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("family_level",
            "family_level", reader)
        4 -> score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Unlike FamilyMyStateResponseDtoJsonAdapter, this uses no mask and no reflection: a missing
    // family_id, name, family_level or score throws, and a missing logo becomes null.
    return FamilyRankItemDto(
        family_id = family_id ?: throw Util.missingProperty("family_id", "family_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        logo = logo,
        family_level = family_level ?: throw Util.missingProperty("family_level",
            "family_level", reader),
        score = score ?: throw Util.missingProperty("score", "score", reader)
    )
  }

  /**
   * A null value is rejected; wrap the adapter with nullSafe() to write one.
   */
  override fun toJson(writer: JsonWriter, value_: FamilyRankItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("family_id")
    intAdapter.toJson(writer, value_.family_id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("logo")
    nullableStringAdapter.toJson(writer, value_.logo)
    writer.name("family_level")
    intAdapter.toJson(writer, value_.family_level)
    writer.name("score")
    intAdapter.toJson(writer, value_.score)
    writer.endObject()
  }
}
