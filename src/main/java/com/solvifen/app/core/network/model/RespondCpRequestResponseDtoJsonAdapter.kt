/*
 * Moshi adapter that reads and writes RespondCpRequestResponseDto. fromJson requires ok and
 * records in a bit mask which of the five optional keys appeared. When all five are present it
 * calls the normal constructor. Otherwise it calls the Kotlin synthetic defaults constructor
 * through reflection and passes the mask, so absent fields take their declared defaults. toJson
 * writes all six names in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RespondCpRequestResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RespondCpRequestResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "error_key", "request_id",
      "request_status", "relationship_id", "response_message_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error_key")

  /**
   * Int::class.javaObjectType asks for the boxed Integer type, so a null id can be read and
   * written.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "request_id")

  @Volatile
  private var constructorRef: Constructor<RespondCpRequestResponseDto>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RespondCpRequestResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): RespondCpRequestResponseDto {
    var ok: Boolean? = null
    var errorKey: String? = null
    var requestId: Int? = null
    var requestStatus: String? = null
    var relationshipId: Int? = null
    var responseMessageId: Int? = null
    // Each optional key clears its own bit when present, from error_key at bit 1 to
    // response_message_id at bit 5, even if its value is null. Bit 0, for ok, is never cleared in
    // this loop.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        }
        1 -> {
          errorKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          requestId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          requestStatus = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          relationshipId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          responseMessageId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 is -1 with bits 1 to 5 cleared, which means every optional key was present and no
    // defaults are needed. Example: if only ok and request_id arrive, mask0 is 0xfffffffb and the
    // reflective path runs instead.
    if (mask0 == 0xffffffc1.toInt()) {
      return RespondCpRequestResponseDto(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        error_key = errorKey,
        request_id = requestId,
        request_status = requestStatus,
        relationship_id = relationshipId,
        response_message_id = responseMessageId
      )
    }
    // These parameter types must match the synthetic constructor exactly: the six fields in order,
    // then an Int mask, then the marker type.
    val localConstructor: Constructor<RespondCpRequestResponseDto> =
        this.constructorRef ?: RespondCpRequestResponseDto::class.java.getDeclaredConstructor(
        Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
        String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // For each bit still set in mask0, the constructor uses that field's declared default, which
    // is null. The trailing null fills the marker parameter.
    return localConstructor.newInstance(
      ok ?: throw Util.missingProperty("ok", "ok", reader),
      errorKey,
      requestId,
      requestStatus,
      relationshipId,
      responseMessageId,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RespondCpRequestResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("error_key")
    nullableStringAdapter.toJson(writer, value_.error_key)
    writer.name("request_id")
    nullableIntAdapter.toJson(writer, value_.request_id)
    writer.name("request_status")
    nullableStringAdapter.toJson(writer, value_.request_status)
    writer.name("relationship_id")
    nullableIntAdapter.toJson(writer, value_.relationship_id)
    writer.name("response_message_id")
    nullableIntAdapter.toJson(writer, value_.response_message_id)
    writer.endObject()
  }
}
