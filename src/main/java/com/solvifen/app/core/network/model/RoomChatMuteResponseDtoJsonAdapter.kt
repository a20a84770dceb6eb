/*
 * Converts RoomChatMuteResponseDto to and from JSON with Moshi. fromJson gathers each field into a
 * nullable local as names arrive in any order, then builds the object once the JSON object closes.
 * toJson writes the five fields in a fixed order. Because the data class has no defaults, every
 * field must appear in the input.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomChatMuteResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RoomChatMuteResponseDto>() {
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RoomChatMuteResponseDto").append(')')
    }

  private val options: JsonReader.Options = JsonReader.Options.of("ok", "room_id", "target_user_id",
      "muted", "actor_user_id")

  /**
   * One Boolean adapter and one Int adapter are shared by all fields of that type.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "room_id")

  public override fun fromJson(reader: JsonReader): RoomChatMuteResponseDto {
    // Null in these locals means "not yet seen". A JSON null value throws at once, so it never
    // reaches these locals.
    var ok: Boolean? = null
    var room_id: Int? = null
    var target_user_id: Int? = null
    var muted: Boolean? = null
    var actor_user_id: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id", "room_id",
            reader)
        2 -> target_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target_user_id",
            "target_user_id", reader)
        3 -> muted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("muted", "muted",
            reader)
        4 -> actor_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actor_user_id",
            "actor_user_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that is still null here was absent, and missingProperty throws with its name.
    // Arguments are checked in source order, so a body with only ok and room_id fails on
    // target_user_id.
    return RoomChatMuteResponseDto(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
        target_user_id = target_user_id ?: throw Util.missingProperty("target_user_id",
            "target_user_id", reader),
        muted = muted ?: throw Util.missingProperty("muted", "muted", reader),
        actor_user_id = actor_user_id ?: throw Util.missingProperty("actor_user_id",
            "actor_user_id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RoomChatMuteResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)
    writer.name("target_user_id")
    intAdapter.toJson(writer, value_.target_user_id)
    writer.name("muted")
    booleanAdapter.toJson(writer, value_.muted)
    writer.name("actor_user_id")
    intAdapter.toJson(writer, value_.actor_user_id)
    writer.endObject()
  }
}
