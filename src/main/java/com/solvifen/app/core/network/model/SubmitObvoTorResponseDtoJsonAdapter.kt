/*
 * Maps SubmitObvoTorResponseDto to and from JSON, with one nullable Int adapter shared by the five
 * integer fields and one Boolean adapter for ok. fromJson clears one bit of mask0 for each field
 * it sees. When all six appeared, it calls the constructor directly; otherwise it passes the mask
 * to a reflectively found defaults constructor, cached in constructorRef, so absent fields take
 * their declared defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes SubmitObvoTorResponseDto, where every field has a default, so an empty
 * object {} decodes.
 */
class SubmitObvoTorResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubmitObvoTorResponseDto>() {
  /**
   * Index i in this list matches constructor parameter i and bit i of mask0 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "submission_id",
      "room_id", "host_user_id", "kind", "status")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  /**
   * The name passed is submission_id, yet the same adapter also reads and writes room_id,
   * host_user_id, kind and status.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "submission_id")

  @Volatile
  private var constructorRef: Constructor<SubmitObvoTorResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SubmitObvoTorResponseDto)"

  override fun fromJson(reader: JsonReader): SubmitObvoTorResponseDto {
    // ok starts as false only so the local has a value; when ok is absent, bit 0 stays set and the
    // constructor substitutes the declared default instead.
    var ok: Boolean = false
    var submissionId: Int? = null
    var roomId: Int? = null
    var hostUserId: Int? = null
    var kind: Int? = null
    var status: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike the integer fields, a JSON null for ok throws rather than being stored.
          ok = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          submissionId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          roomId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          hostUserId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          kind = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          status = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has bits 0 through 5 cleared, one for each field. Example: {"ok":true,"status":2}
    // clears bits 0 and 5, leaving 0xffffffde, so the else branch runs and bits 1 to 4 give
    // submission_id, room_id, host_user_id and kind their defaults.
    if (mask0 == 0xffffffc0.toInt()) {
      return SubmitObvoTorResponseDto(
        ok = ok,
        submission_id = submissionId,
        room_id = roomId,
        host_user_id = hostUserId,
        kind = kind,
        status = status
      )
    } else {
      // The parameter list is the six property types, then the int mask and the marker, and it
      // must match the data class's property order and types or getDeclaredConstructor throws
      // NoSuchMethodException.
      val localConstructor: Constructor<SubmitObvoTorResponseDto> = this.constructorRef ?:
          SubmitObvoTorResponseDto::class.java.getDeclaredConstructor(Boolean::class.java,
              Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
              Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          ok,
          submissionId,
          roomId,
          hostUserId,
          kind,
          status,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SubmitObvoTorResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("submission_id")
    nullableIntAdapter.toJson(writer, value_.submission_id)
    writer.name("room_id")
    nullableIntAdapter.toJson(writer, value_.room_id)
    writer.name("host_user_id")
    nullableIntAdapter.toJson(writer, value_.host_user_id)
    writer.name("kind")
    nullableIntAdapter.toJson(writer, value_.kind)
    writer.name("status")
    nullableIntAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
