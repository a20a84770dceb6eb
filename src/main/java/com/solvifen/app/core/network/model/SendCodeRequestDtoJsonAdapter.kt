/*
 * Converts SendCodeRequestDto to and from a JSON object with phone and tel_code. fromJson tracks
 * in a bitmask whether tel_code was read. It then builds the object either directly or through the
 * reflective default-argument constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendCodeRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SendCodeRequestDto>() {
  /**
   * Index 0 is phone and index 1 is tel_code, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("phone", "tel_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phone")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tel_code")

  @Volatile
  private var constructorRef: Constructor<SendCodeRequestDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SendCodeRequestDto)"

  override fun fromJson(reader: JsonReader): SendCodeRequestDto {
    var phone: String? = null
    var tel_code: String? = null
    // Only bit 1 (tel_code) can be cleared; a duplicate key simply overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone",
            reader)
        1 -> {
          tel_code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is all bits except bit 1, so this branch runs exactly when tel_code appeared,
    // including as null; otherwise tel_code takes its default.
    if (mask0 == 0xfffffffd.toInt()) {
      return SendCodeRequestDto(
        phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
        tel_code = tel_code
      )
    } else {
      // Looked up once and then cached in constructorRef; the trailing null fills the marker slot.
      val localConstructor = constructorRef ?: SendCodeRequestDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
          phone ?: throw Util.missingProperty("phone", "phone", reader),
          tel_code,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SendCodeRequestDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phone")
    stringAdapter.toJson(writer, value.phone)
    writer.name("tel_code")
    nullableStringAdapter.toJson(writer, value.tel_code)
    writer.endObject()
  }
}
