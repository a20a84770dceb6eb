/*
 * Reads and writes WithdrawOkDto as a JSON object with one optional "ok" boolean. fromJson records
 * in a bit mask whether the key was seen. If it was, fromJson calls the ordinary constructor; if
 * not, it calls the default-argument constructor through reflection, so the class default applies.
 * toJson always writes the "ok" key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WithdrawOkDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WithdrawOkDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  @Volatile
  private var constructorRef: Constructor<WithdrawOkDto>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WithdrawOkDto").append(')')
  }

  override fun fromJson(reader: JsonReader): WithdrawOkDto {
    // Every bit starts set; reading "ok" clears bit 0, leaving 0xfffffffe, and a bit still set
    // tells the default-argument constructor to use that parameter's default.
    var mask0 = -1
    var ok: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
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
    // For {} or an object with only unknown keys, the mask stays -1, so the reflective branch runs
    // and ok comes out false from the class default.
    if (mask0 == 0xfffffffe.toInt()) {
      return WithdrawOkDto(
          ok = ok,
      )
    } else {
      // Some optional parameters are missing: call the constructor marked with
      // DefaultConstructorMarker with a mask so it fills in their default values.
      val localConstructor: Constructor<WithdrawOkDto> = this.constructorRef ?:
          WithdrawOkDto::class.java.getDeclaredConstructor(Boolean::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The constructor is looked up on the first fallback and kept in the volatile field; it
      // takes the value, the mask, and null for the marker parameter.
      return localConstructor.newInstance(
          ok,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WithdrawOkDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.endObject()
  }
}
