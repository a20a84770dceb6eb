/*
 * Converts CustomUploadResponseDto to and from JSON, reading ok, error_key and status in any order
 * and ignoring other keys. ok has no default, so it gets no mask bit and must be present and
 * non-null. The two optional strings clear bits 1 and 2 when seen. After the object ends, the mask
 * decides between the direct constructor and a cached reflective one that applies defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CustomUploadResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CustomUploadResponseDto>() {
  /**
   * Each index here is both the value matched in fromJson and the mask bit that optional field
   * clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "error_key", "status")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error_key")

  /**
   * Filled on the first parse that lacks error_key or status, then reused by later calls.
   */
  @Volatile
  private var constructorRef: Constructor<CustomUploadResponseDto>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(CustomUploadResponseDto)"

  public override fun fromJson(reader: JsonReader): CustomUploadResponseDto {
    var ok: Boolean? = null
    var error_key: String? = null
    var status: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null ok throws at once, and no mask bit changes because ok has no default to fall
          // back on.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        }
        1 -> {
          error_key = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 leaves bit 0 set and clears bits 1 and 2, meaning both optional keys were seen.
    // For example, if only ok and error_key arrive, the mask ends at 0xfffffffd and the reflective
    // path gives status its null default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are present.
      return CustomUploadResponseDto(
          ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
          error_key = error_key,
          status = status
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST") var localConstructor: Constructor<CustomUploadResponseDto>? =
          this.constructorRef
      if (localConstructor == null) {
        // ok comes first as a primitive boolean because the field is a non-null Boolean.
        localConstructor = CustomUploadResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          ok ?: throw Util.missingProperty("ok", "ok", reader), // p0
          error_key, // p1
          status, // p2
          mask0, // p3
          null // p4
      )
    }
  }

  /**
   * ok is always written as a boolean, while a null error_key or status goes through the nullable
   * adapter, so the writer's serializeNulls setting decides whether it appears.
   */
  public override fun toJson(writer: JsonWriter, value_: CustomUploadResponseDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("error_key")
    nullableStringAdapter.toJson(writer, value_.error_key)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
