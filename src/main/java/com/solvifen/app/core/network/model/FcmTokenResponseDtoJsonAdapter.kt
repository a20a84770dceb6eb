/*
 * Converts FcmTokenResponseDto to and from a JSON object with a single boolean key, ok. fromJson
 * notes whether ok appeared. If it did, fromJson calls the constructor directly; if not, it
 * invokes the cached Kotlin defaults constructor so that the class default applies. toJson always
 * writes ok, and it throws on a null value unless the adapter is wrapped with nullSafe().
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FcmTokenResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FcmTokenResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  @Volatile
  private var constructorRef: Constructor<FcmTokenResponseDto>? = null

  /**
   * 41 is the exact length: the 21-character prefix, the 19-character class name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("FcmTokenResponseDto").append(')')
    }

  override fun fromJson(reader: JsonReader): FcmTokenResponseDto {
    var ok: Boolean = false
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
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          // With only one field, clearing bit 0 of -1 gives -2, which equals the 0xfffffffe
          // checked below.
          mask0 = -2
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FcmTokenResponseDto(
        ok = ok
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FcmTokenResponseDto> = this.constructorRef ?:
          FcmTokenResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
          }
      // For input {}, mask0 stays -1 and bit 0 is set, so the constructor ignores the false local
      // and uses the declared default, true. A null ok in the JSON throws above instead.
      return localConstructor.newInstance(
        /* p0 = */ ok,
        /* p1 = */ mask0,
        /* p2 = */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: FcmTokenResponseDto?): Unit {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value.ok)
    writer.endObject()
  }
}
