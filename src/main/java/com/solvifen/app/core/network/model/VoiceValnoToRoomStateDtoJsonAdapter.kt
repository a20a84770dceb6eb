/*
 * Reads and writes VoiceValnoToRoomStateDto JSON with four snake_case keys, all optional on input.
 * fromJson stores each value it finds in a local and clears that parameter's bit in mask0. When
 * every bit is cleared it calls the constructor directly; otherwise it passes the mask to the
 * Kotlin defaults constructor so absent keys get their declared defaults. toJson writes all four
 * keys every time.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for VoiceValnoToRoomStateDto. The first three fields have defaults in the
 * constructor, which is why a bit mask tracks which ones the JSON actually supplied.
 */
class VoiceValnoToRoomStateDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VoiceValnoToRoomStateDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("is_enabled",
      "global_banner_enabled", "active_bag_count", "oldest_active_bag_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "is_enabled")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "active_bag_count")

  /**
   * Uses the boxed Integer type, the only field here whose JSON value may be null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "oldest_active_bag_id")

  @Volatile
  private var constructorRef: Constructor<VoiceValnoToRoomStateDto>? = null

  override fun fromJson(reader: JsonReader): VoiceValnoToRoomStateDto {
    // These initial values are placeholders; wherever a key is absent, its mask bit stays set and
    // the defaults constructor ignores them.
    var is_enabled: Boolean? = false
    var global_banner_enabled: Boolean? = false
    var active_bag_count: Int? = 0
    var oldest_active_bag_id: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          is_enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_enabled",
              "is_enabled", reader)
          // Clears bit 0; the branches below clear bits 1, 2 and 3 (values 2, 4 and 8), following
          // constructor parameter order.
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          global_banner_enabled = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("global_banner_enabled", "global_banner_enabled", reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          active_bag_count = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("active_bag_count", "active_bag_count", reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          // An explicit null is kept and still clears bit 3, so it overrides the default rather
          // than falling back to it.
          oldest_active_bag_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0 to 3 were all cleared. Example: a body with only is_enabled and
    // active_bag_count gives -1 & ~1 & ~4 = 0xfffffffa, so the reflective branch runs and the
    // other two parameters take their defaults.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are present.
      return VoiceValnoToRoomStateDto(
        is_enabled = is_enabled!!,
        global_banner_enabled = global_banner_enabled!!,
        active_bag_count = active_bag_count!!,
        oldest_active_bag_id = oldest_active_bag_id,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<VoiceValnoToRoomStateDto> =
          this.constructorRef ?: VoiceValnoToRoomStateDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The lookup signature is the four parameter types plus the Int mask and
      // DefaultConstructorMarker, and the cached Constructor is reused on later calls.
      return localConstructor.newInstance(is_enabled, global_banner_enabled, active_bag_count,
          oldest_active_bag_id, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: VoiceValnoToRoomStateDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_enabled")
    booleanAdapter.toJson(writer, value_.is_enabled)
    writer.name("global_banner_enabled")
    booleanAdapter.toJson(writer, value_.global_banner_enabled)
    writer.name("active_bag_count")
    intAdapter.toJson(writer, value_.active_bag_count)
    writer.name("oldest_active_bag_id")
    nullableIntAdapter.toJson(writer, value_.oldest_active_bag_id)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("VoiceValnoToRoomStateDto").append(')') }
}
