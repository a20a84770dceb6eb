/*
 * Converts UpdateLantaRenBackgroundRequestDto to and from a JSON object with one required integer
 * key, voice_bg. Reading matches each name against a prebuilt options table and skips any other
 * key. It fails if voice_bg is absent or read as null. Writing always emits that single key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UpdateLantaRenBackgroundRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateLantaRenBackgroundRequestDto>() {
  /**
   * selectName returns 0 for voice_bg, the only entry here, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("voice_bg")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "voice_bg")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("UpdateLantaRenBackgroundRequestDto").append(')')
      }

  override fun fromJson(reader: JsonReader): UpdateLantaRenBackgroundRequestDto {
    var voiceBg: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // If voice_bg appears more than once, each read overwrites the last, so the final value
        // wins.
        0 -> voiceBg = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("voice_bg", "voice_bg", reader)
      }
    }
    reader.endObject()
    // voiceBg still being null here means the key never appeared, so this is reported as a missing
    // property rather than as a null value.
    return UpdateLantaRenBackgroundRequestDto(
      voice_bg = voiceBg ?: throw Util.missingProperty("voice_bg", "voice_bg", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UpdateLantaRenBackgroundRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("voice_bg")
    intAdapter.toJson(writer, value_.voice_bg)
    writer.endObject()
  }
}
