/*
 * Reads and writes RelationsPresenceItemDto JSON and keeps the data class defaults for absent
 * keys. fromJson starts each local at its default. For each recognised key it stores the value and
 * clears that key's bit in mask0, so mask0 records which properties the JSON supplied. When all
 * six keys are present, the primary constructor is called directly. Otherwise the defaults
 * constructor is looked up by reflection, cached in constructorRef and passed mask0 so it fills in
 * defaults for the bits still set. toJson always writes all six keys, nulls included.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RelationsPresenceItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RelationsPresenceItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "is_online",
      "last_seen", "in_voice_room", "show_online_dot", "room")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_online")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "last_seen")

  private val nullableUserCurrentLantaRenInfoDtoAdapter: JsonAdapter<UserCurrentLantaRenInfoDto?>
      = moshi.adapter(UserCurrentLantaRenInfoDto::class.java, emptySet(), "room")

  @Volatile
  private var constructorRef: Constructor<RelationsPresenceItemDto>? = null

  public override fun fromJson(reader: JsonReader): RelationsPresenceItemDto {
    var user_id: Int? = 0
    var is_online: Boolean? = false
    var last_seen: Long? = null
    var in_voice_room: Boolean? = false
    var show_online_dot: Boolean? = false
    var room: UserCurrentLantaRenInfoDto? = null
    // Bit i (0 to 5, in options order) stays set while property i is missing. For example, reading
    // only user_id and room clears bits 0 and 5, which gives 0xffffffde.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          user_id = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("user_id", "user_id", reader)
          // Clears bit 0. A JSON null for this Int throws instead of falling back to the default
          // 0.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          is_online = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("is_online", "is_online", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Unlike the booleans, last_seen accepts a JSON null, and the null still counts as
          // supplied because its bit is cleared.
          last_seen = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          in_voice_room = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("in_voice_room", "in_voice_room", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          show_online_dot = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("show_online_dot", "show_online_dot", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          room = nullableUserCurrentLantaRenInfoDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, meaning every key was read, so no default
    // has to be applied.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RelationsPresenceItemDto(
          user_id = user_id!!,
          is_online = is_online!!,
          last_seen = last_seen,
          in_voice_room = in_voice_room!!,
          show_online_dot = show_online_dot!!,
          room = room
      )
    }
    // Reflectively invoke the synthetic defaults constructor marked
    // with DefaultConstructorMarker
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    val localConstructorRef: Constructor<RelationsPresenceItemDto> =
        this.constructorRef ?: RelationsPresenceItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Long::class.javaObjectType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, UserCurrentLantaRenInfoDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments for missing keys are the starting placeholders. The bits still set in mask0 tell
    // the constructor to use the declared defaults in their place.
    return localConstructorRef.newInstance(
        user_id,
        is_online,
        last_seen,
        in_voice_room,
        show_online_dot,
        room,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RelationsPresenceItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("is_online")
    booleanAdapter.toJson(writer, value_.is_online)
    writer.name("last_seen")
    nullableLongAdapter.toJson(writer, value_.last_seen)
    writer.name("in_voice_room")
    booleanAdapter.toJson(writer, value_.in_voice_room)
    writer.name("show_online_dot")
    booleanAdapter.toJson(writer, value_.show_online_dot)
    writer.name("room")
    nullableUserCurrentLantaRenInfoDtoAdapter.toJson(writer, value_.room)
    writer.endObject()
  }

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RelationsPresenceItemDto").append(')')
    }
}
