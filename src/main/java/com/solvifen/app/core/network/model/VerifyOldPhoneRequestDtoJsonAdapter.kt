/*
 * Reads and writes VerifyOldPhoneRequestDto as a JSON object with the keys mobile, code and
 * tel_code. fromJson requires both strings and uses a one-bit mask to record whether tel_code
 * appeared. If it did, the primary constructor is called; otherwise a cached, reflected synthetic
 * constructor applies tel_code's default. toJson always writes all three keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerifyOldPhoneRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VerifyOldPhoneRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mobile",
      "code", "tel_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mobile")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "tel_code")

  @Volatile
  private var constructorRef: Constructor<VerifyOldPhoneRequestDto>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("VerifyOldPhoneRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): VerifyOldPhoneRequestDto {
    var mobile: String? = null
    var code: String? = null
    var tel_code: Int? = null
    // Bits 0 and 1 belong to mobile and code and stay set; only bit 2 (tel_code) is ever cleared,
    // which turns -1 into -5.
    var localMask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          mobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobile",
              "mobile", reader)
        }
        1 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
              reader)
        }
        2 -> {
          tel_code = nullableIntAdapter.fromJson(reader)
          // Cleared even for an explicit null, so "tel_code": null passes null directly rather
          // than going through the default.
          localMask = localMask and -0x5
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // The defaulted tel_code was present, so the primary constructor can be used.
    if (localMask == -0x0000005) {
      return VerifyOldPhoneRequestDto(
        mobile = mobile ?: throw Util.missingProperty("mobile", "mobile", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader),
        tel_code = tel_code
      )
    } else {
      // For {"mobile":"a","code":"b"}, localMask stays -1, so bit 2 tells the synthetic
      // constructor to use tel_code's default of null. The lookup lists boxed Integer for
      // tel_code, then the int mask and the marker class.
      val localConstructor = this.constructorRef
        ?: VerifyOldPhoneRequestDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
      // The required strings are checked here as well, because the mask does not cover them.
      if (mobile == null) {
        throw Util.missingProperty("mobile", "mobile", reader)
      }
      if (code == null) {
        throw Util.missingProperty("code", "code", reader)
      }
      return localConstructor.newInstance(
        mobile,
        code,
        tel_code,
        localMask,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: VerifyOldPhoneRequestDto?) {
    if (value_ == null) {
      throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobile")
    stringAdapter.toJson(writer, value_.mobile)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("tel_code")
    // A null tel_code is written or dropped according to the writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.tel_code)
    writer.endObject()
  }
}
