/*
 * Reads and writes UpdateRoomPasswordRequestDto as a JSON object with one optional string key,
 * password. Reading records in a one-bit mask whether that key appeared. If it did, the data class
 * constructor is called directly. Otherwise the synthetic defaults constructor is found by
 * reflection, cached in constructorRef and invoked.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UpdateRoomPasswordRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateRoomPasswordRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("password")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "password")

  @Volatile
  private var constructorRef: Constructor<UpdateRoomPasswordRequestDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("UpdateRoomPasswordRequestDto").append(')')
      }

  override fun fromJson(reader: JsonReader): UpdateRoomPasswordRequestDto {
    var password: String? = null
    // Bit 0 stays set until password is read, even when the JSON value is null.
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
          password = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // Example: {"password":"x"} leaves 0xfffffffe and takes this branch, while {} leaves -1 and
    // goes through the reflective path, which yields the default null.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UpdateRoomPasswordRequestDto(
        password = password
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UpdateRoomPasswordRequestDto> =
          this.constructorRef ?:
              UpdateRoomPasswordRequestDto::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
              it }
      // The arguments are the field value, the mask telling the constructor which defaults to
      // apply, and null for the marker parameter.
      return localConstructor.newInstance(
          password,
          mask0,
          null
      )
    }
  }

  /**
   * password is written even when null; whether the name then reaches the output depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: UpdateRoomPasswordRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("password")
    nullableStringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
