/*
 * Reads and writes UpdateLeaderboardConsentRequestDto as a JSON object with one decision key.
 * fromJson skips unknown keys, keeps the last decision it sees, and requires that decision to be a
 * non-null string. toJson writes the single key back.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UpdateLeaderboardConsentRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateLeaderboardConsentRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("decision")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "decision")

  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("UpdateLeaderboardConsentRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): UpdateLeaderboardConsentRequestDto {
    var decision: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for decision and -1 for any other key. For -1, the key's name and value
      // are both skipped.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A decision key that is present but null throws unexpectedNull here.
        0 -> decision = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("decision",
            "decision", reader)

      }
    }
    reader.endObject()
    return UpdateLeaderboardConsentRequestDto(
        decision = decision ?: throw Util.missingProperty("decision", "decision", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UpdateLeaderboardConsentRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("decision")
    stringAdapter.toJson(writer, value_.decision)
    writer.endObject()
  }
}
