/*
 * Converts between JSON objects and PresenceStatusResponseDto with Moshi, using the keys user_id,
 * is_online, last_seen and server_now. fromJson walks the object once, matching each name against
 * options to pick one of four delegate adapters, and records each key it sees by clearing a bit in
 * a mask. When all four keys were seen it calls the constructor directly. Otherwise it passes the
 * mask to the Kotlin default-argument constructor, found by reflection and cached in
 * constructorRef, so absent keys take the class's defaults. toJson writes all four keys back in
 * the same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [com.squareup.moshi.JsonAdapter] for [PresenceStatusResponseDto].
 */
public class PresenceStatusResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PresenceStatusResponseDto>() {
  /**
   * Key order fixes the indices selectName returns, which the when branches and mask bits 0 to 3
   * in fromJson depend on; reordering one without the others mismatches fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "is_online",
      "last_seen", "server_now")

  /**
   * Each delegate adapter is resolved once, at construction; the last argument is only used by
   * Moshi when reporting a failed adapter lookup.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_online")

  /**
   * Uses the boxed Long type so that a JSON null can be returned for last_seen instead of failing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "last_seen")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "server_now")

  @Volatile
  private var constructorRef: Constructor<PresenceStatusResponseDto>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PresenceStatusResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): PresenceStatusResponseDto {
    // These are placeholders only: for a key that never appears, the defaults constructor ignores
    // the passed value because that key's mask bit stays set.
    var user_id: Int? = 0
    var is_online: Boolean? = false
    var last_seen: Long? = null
    var server_now: Long? = 0L
    // -1 has every bit set; bit n is cleared when option n is read, so a low bit that is still set
    // means use the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-null field throws here rather than falling back to the
          // default.
          user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
              reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          is_online = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_online",
              "is_online", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // Null is allowed here and still clears bit 2, so an explicit null overrides any default
          // for last_seen.
          last_seen = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          server_now = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server_now",
              "server_now", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unmatched keys and their values, including nested objects, are skipped; a repeated
          // known key is read again and its last value wins.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with only user_id and is_online present, -1 with bits 0 and 1 cleared is
    // 0xfffffffc, not 0xfffffff0, so the reflective path runs and bits 2 and 3 make last_seen and
    // server_now take their defaults.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PresenceStatusResponseDto(
        user_id = user_id as Int,
        is_online = is_online as Boolean,
        last_seen = last_seen,
        server_now = server_now as Long
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PresenceStatusResponseDto> =
          this.constructorRef ?:
          PresenceStatusResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Long::class.javaObjectType,
              Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments match the looked-up signature: the four values, then the mask, then null for
      // the marker.
      return localConstructor.newInstance(
          user_id,
          is_online,
          last_seen,
          server_now,
          mask0,
          /* DefaultConstructorMarker */ null
          )
    }
  }

  /**
   * Writes every property, passing a null last_seen to the nullable adapter, so the output keys
   * always match the four options.
   */
  override fun toJson(writer: JsonWriter, value_: PresenceStatusResponseDto?) {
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
    writer.name("server_now")
    longAdapter.toJson(writer, value_.server_now)
    writer.endObject()
  }
}
