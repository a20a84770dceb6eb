/*
 * Reads and writes C2CMessagePreflightRequestDto as a JSON object with a single key. fromJson
 * records in bit 0 of a mask whether message_type appeared, then uses either the plain constructor
 * or a cached defaults constructor found by reflection. toJson writes message_type back.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class C2CMessagePreflightRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<C2CMessagePreflightRequestDto>() {
  @Volatile
  private var constructorRef: Constructor<C2CMessagePreflightRequestDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("message_type")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "message_type")

  /**
   * 51 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 29 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("C2CMessagePreflightRequestDto").append(')')
      }

  override fun fromJson(reader: JsonReader): C2CMessagePreflightRequestDto {
    var message_type: Int? = null
    // A cleared bit marks a parameter with a default value that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message_type = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the value is a JSON null, so {"message_type":null} yields
          // null rather than the default of 1.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {} leaves mask0 at -1 and takes the else branch, which gives message_type the
    // value 1; {"message_type":3} clears bit 0 and comes here with 3.
    if (mask0 == 0xfffffffe.toInt()) {
      return C2CMessagePreflightRequestDto(
          message_type = message_type,
          )
    } else {
      // A missing message_type is filled in by the synthetic defaults constructor.
      val localConstructor: Constructor<C2CMessagePreflightRequestDto> = this.constructorRef
          ?: C2CMessagePreflightRequestDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The lookup signature is the boxed Int parameter, followed by the Int mask and the
          // marker; the constructor is cached after the first read in which the key is absent.
          this.constructorRef = it }
      return localConstructor.newInstance(
          message_type,
          mask0,
          /* DefaultConstructorMarker */ null,
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: C2CMessagePreflightRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message_type")
    // A null message_type is written as a JSON null, so the writer's serializeNulls setting
    // decides whether the key is emitted.
    nullableIntAdapter.toJson(writer, value_.message_type)
    writer.endObject()
  }
}
