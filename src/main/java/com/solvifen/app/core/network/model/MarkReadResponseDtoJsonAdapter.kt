/*
 * Reads and writes the JSON object form of MarkReadResponseDto, whose single property ok uses the
 * JSON name ok. Reading walks the object's names, converts ok through a Boolean adapter and
 * records in a bit mask whether ok was present; writing always emits ok. When ok is absent, the
 * Kotlin default is applied by calling the class's defaults-aware constructor through reflection,
 * which is looked up once and then cached.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MarkReadResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MarkReadResponseDto>() {
  /**
   * Filled lazily on the first read that lacks ok. It is volatile so that a constructor stored by
   * one thread is visible to others; if two threads race, each only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MarkReadResponseDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("ok")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MarkReadResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): MarkReadResponseDto {
    var ok: Boolean? = false
    // Each cleared bit marks a defaulted property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for ok fails here rather than falling back to the default.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return MarkReadResponseDto(
          ok = ok as Boolean
      )
    }
    // Missing properties take their defaults through the synthetic constructor.
    val localConstructor: Constructor<MarkReadResponseDto> = this.constructorRef
        ?: MarkReadResponseDto::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(ok, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: MarkReadResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.endObject()
  }
}
