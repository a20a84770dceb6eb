/*
 * Converts UpdateLantaRenDisplayRequestDto to and from a JSON object with the single key
 * is_star_displayed, using a Boolean adapter taken from Moshi at construction. fromJson reads that
 * key, skips any other, and requires it to be present and non-null. toJson writes the key back and
 * rejects a null value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UpdateLantaRenDisplayRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<UpdateLantaRenDisplayRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("is_star_displayed")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_star_displayed")

  /**
   * A capacity of 54 covers the 53-character result.
   */
  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("UpdateLantaRenDisplayRequestDto").append(')')
    }

  public override fun fromJson(reader: JsonReader): UpdateLantaRenDisplayRequestDto {
    var is_star_displayed: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws, and if the key repeats, the last value wins.
        0 -> is_star_displayed =
            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_star_displayed",
                "is_star_displayed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateLantaRenDisplayRequestDto(
        is_star_displayed = is_star_displayed ?: throw Util.missingProperty("is_star_displayed",
            "is_star_displayed", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UpdateLantaRenDisplayRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_star_displayed")
    booleanAdapter.toJson(writer, value_.is_star_displayed)
    writer.endObject()
  }
}
