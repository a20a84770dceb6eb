/*
 * Converts HiddenSenderDto to and from a JSON object with the keys user_id and hidden, using
 * Moshi's Int and Boolean adapters for the values. Reading matches keys against the prebuilt
 * options table and skips keys it does not know. Both fields must be present and non-null, or
 * reading throws.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class HiddenSenderDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HiddenSenderDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "hidden")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hidden")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HiddenSenderDto").append(')') }

  public override fun fromJson(reader: JsonReader): HiddenSenderDto {
    var user_id: Int? = null
    var hidden: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for user_id, 1 for hidden) or -1 for any
      // other key. A repeated key overwrites the value read earlier.
      when (reader.selectName(options)) {
        0 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
            "user_id", reader)
        1 -> hidden = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hidden",
            "hidden", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null, which raises missingProperty here, so an
    // object with only hidden fails.
    return HiddenSenderDto(
        user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
        hidden = hidden ?: throw Util.missingProperty("hidden", "hidden", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: HiddenSenderDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("hidden")
    booleanAdapter.toJson(writer, value_.hidden)
    writer.endObject()
  }
}
