/*
 * Converts LanreRelActionResponseDto to and from a JSON object with keys ok and room_id. fromJson
 * reads the keys in any order and skips unknown ones. It records in a bit mask whether ok was
 * seen, so an absent ok falls back to the Kotlin default. toJson always writes both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class LanreRelActionResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LanreRelActionResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "room_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "room_id")

  @Volatile
  private var constructorRef: Constructor<LanreRelActionResponseDto>? = null

  override fun toString(): String = buildString(50) { append("GeneratedJsonAdapter(").append("LanreRelActionResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): LanreRelActionResponseDto {
    var ok: Boolean? = false
    var room_id: Int? = null
    // Bit 0 stands for ok. The starting value -1 has every bit set, meaning no defaulted field has
    // been read yet.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          // Clearing bit 0 leaves 0xfffffffe, marking ok as supplied. If the key repeats, the
          // later value overwrites the earlier one.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id",
            "room_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"ok":false,"room_id":5} ends with mask 0xfffffffe and uses the plain constructor.
    // {"room_id":5} keeps -1 and takes the path below.
    if (mask0 == 0xfffffffe.toInt()) {
      return LanreRelActionResponseDto(
          ok = ok as Boolean,
          room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader)
      )
    }
    // Looks up the Kotlin default-argument constructor (ok, room_id, mask, marker) on first use
    // and caches it. @Volatile makes the cached reference visible to other threads.
    val localConstructor: Constructor<LanreRelActionResponseDto> = this.constructorRef ?:
        LanreRelActionResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // With bit 0 still set, the constructor ignores the passed ok and applies the declared default
    // true. A missing room_id throws before any instance is built.
    return localConstructor.newInstance(
        ok,
        room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: LanreRelActionResponseDto?) {
    if (value_ == null) {
      // A null value is rejected here, so nullable usage needs the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)
    writer.endObject()
  }
}
