/*
 * Converts between JSON and PresenceTouchResponseDto, whose two properties both carry defaults.
 * fromJson reads ok and server_now by option index and clears mask bit 0 or 1 for each key seen.
 * With both keys seen it calls the constructor directly; otherwise it calls the reflected
 * default-argument constructor cached in constructorRef, so missing keys take their declared
 * defaults. toJson always writes both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [com.squareup.moshi.JsonAdapter] for [PresenceTouchResponseDto].
 */
public class PresenceTouchResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PresenceTouchResponseDto>() {
  /**
   * Index 0 is ok and index 1 is server_now; these indices are the mask bits used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "server_now")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "server_now")

  /**
   * Filled on the first reflective construction and reused after that.
   */
  @Volatile
  private var constructorRef: Constructor<PresenceTouchResponseDto>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("PresenceTouchResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): PresenceTouchResponseDto {
    // false is only a placeholder: for {} the mask keeps bit 0 set, so the constructor uses the
    // declared default true instead.
    var ok: Boolean? = false
    var server_now: Long? = 0L
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for ok or server_now throws instead of falling back to the default.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          server_now = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server_now",
              "server_now", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values; a duplicate known key overwrites
          // the earlier value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are cleared, so both keys were read. Example: {"ok":false}
    // leaves -1 with only bit 0 cleared, 0xfffffffe, so the reflective path runs and server_now
    // takes its default 0L.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PresenceTouchResponseDto(
        ok = ok as Boolean,
        server_now = server_now as Long
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PresenceTouchResponseDto> = this.constructorRef ?:
          PresenceTouchResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the lookup signature: boolean, long, the mask int, then null for the
      // marker.
      return localConstructor.newInstance(
          ok,
          server_now,
          mask0,
          /* DefaultConstructorMarker */ null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PresenceTouchResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("server_now")
    longAdapter.toJson(writer, value_.server_now)
    writer.endObject()
  }
}
