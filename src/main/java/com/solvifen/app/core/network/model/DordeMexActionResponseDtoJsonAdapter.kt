/*
 * Converts DordeMexActionResponseDto to and from JSON through Moshi, using only the "ok" key.
 * fromJson keeps a bit mask of the keys it has read. If ok was present, it calls the data class
 * constructor directly. Otherwise it looks up a reflected defaults constructor once, caches it,
 * and passes it the mask so the class default fills in. toJson writes ok on every call and throws
 * on a null value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexActionResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexActionResponseDto>() {
  @Volatile
  private var constructorRef: Constructor<DordeMexActionResponseDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("ok")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("DordeMexActionResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): DordeMexActionResponseDto {
    // false is only a placeholder; if the key never appears, the constructor default is used
    // instead.
    var ok: Boolean? = false
    // A cleared bit marks a property read from the JSON; bits still set take the constructor's defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws rather than falling back to the default.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 0x1 cleared is -2, so this branch means ok was read.
    if (mask0 == -2) {
      return DordeMexActionResponseDto(
          ok = ok as Boolean
      )
    }
    val localConstructor: Constructor<DordeMexActionResponseDto> = this.constructorRef
        ?: DordeMexActionResponseDto::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A mask of -1 makes the constructor ignore the placeholder false and use true.
    return localConstructor.newInstance(ok, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: DordeMexActionResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.endObject()
  }
}
