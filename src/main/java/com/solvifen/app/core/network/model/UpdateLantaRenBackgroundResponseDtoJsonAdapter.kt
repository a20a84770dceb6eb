/*
 * Converts UpdateLantaRenBackgroundResponseDto to and from a JSON object with five snake_case
 * keys. The per-type adapters are taken from the Moshi instance once, at construction, and reused
 * on every call. fromJson reads each key into a local nullable and then builds the object, using
 * the constructor default for ok and failing when room_id never appears. toJson writes the keys in
 * a fixed order and rejects a null value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UpdateLantaRenBackgroundResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<UpdateLantaRenBackgroundResponseDto>() {
  /**
   * The order of keys here sets the indices that fromJson matches, so reordering them means
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "room_id", "voice_bg",
      "voice_bg_image", "voice_bg_image_thumb")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "room_id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "voice_bg")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "voice_bg_image")

  /**
   * The result is 57 characters long, so a capacity of 58 avoids regrowth.
   */
  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("UpdateLantaRenBackgroundResponseDto").append(')')
    }

  public override fun fromJson(reader: JsonReader): UpdateLantaRenBackgroundResponseDto {
    var ok: Boolean? = null
    var room_id: Int? = null
    var voice_bg: Int? = null
    var voice_bg_image: String? = null
    var voice_bg_image_thumb: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for ok or room_id throws at once, while an absent key is handled
        // after the loop; if a key repeats, its last value is kept.
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id",
            "room_id", reader)
        // voice_bg and the two image keys accept null, and stay null when absent.
        2 -> voice_bg = nullableIntAdapter.fromJson(reader)
        3 -> voice_bg_image = nullableStringAdapter.fromJson(reader)
        4 -> voice_bg_image_thumb = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateLantaRenBackgroundResponseDto(
        ok = ok ?: true,
        room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
        voice_bg = voice_bg,
        voice_bg_image = voice_bg_image,
        voice_bg_image_thumb = voice_bg_image_thumb,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UpdateLantaRenBackgroundResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)
    writer.name("voice_bg")
    nullableIntAdapter.toJson(writer, value_.voice_bg)
    writer.name("voice_bg_image")
    nullableStringAdapter.toJson(writer, value_.voice_bg_image)
    writer.name("voice_bg_image_thumb")
    nullableStringAdapter.toJson(writer, value_.voice_bg_image_thumb)
    writer.endObject()
  }
}
