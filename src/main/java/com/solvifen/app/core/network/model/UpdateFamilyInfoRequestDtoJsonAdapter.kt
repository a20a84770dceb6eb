/*
 * Reads and writes UpdateFamilyInfoRequestDto as a JSON object keyed name, logo, notice and
 * manifesto. No parameter defaults are involved, so fromJson collects the values in locals and
 * calls the constructor directly. It checks only that name was present and non-null. One nullable
 * string adapter serves the three optional fields, and toJson writes all four keys in a fixed
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UpdateFamilyInfoRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateFamilyInfoRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "logo", "notice", "manifesto")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "logo")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("UpdateFamilyInfoRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): UpdateFamilyInfoRequestDto {
    var name: String? = null
    var logo: String? = null
    var notice: String? = null
    var manifesto: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for name fails here with unexpectedNull. An absent name fails later, after
        // the loop, with missingProperty.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        // An absent or null logo, notice or manifesto ends up as null. If a key repeats, the last
        // value wins.
        1 -> logo = nullableStringAdapter.fromJson(reader)
        2 -> notice = nullableStringAdapter.fromJson(reader)
        3 -> manifesto = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return UpdateFamilyInfoRequestDto(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        logo = logo,
        notice = notice,
        manifesto = manifesto
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UpdateFamilyInfoRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("logo")
    // Whether the key of a null field appears in the output depends on the writer's serializeNulls
    // setting.
    nullableStringAdapter.toJson(writer, value_.logo)
    writer.name("notice")
    nullableStringAdapter.toJson(writer, value_.notice)
    writer.name("manifesto")
    nullableStringAdapter.toJson(writer, value_.manifesto)
    writer.endObject()
  }
}
