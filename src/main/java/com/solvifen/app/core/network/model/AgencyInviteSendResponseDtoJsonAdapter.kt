/*
 * Converts AgencyInviteSendResponseDto to and from a JSON object through Moshi's streaming reader
 * and writer. fromJson reads each key into a local and records in mask0 which of invite_id,
 * conversation_id and error_key appeared. If all three appeared it calls the plain constructor;
 * otherwise it uses a defaulting constructor found by reflection and cached in constructorRef.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AgencyInviteSendResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AgencyInviteSendResponseDto>() {
  /**
   * selectName returns the index of the matched name in this list, so the order here sets the
   * numbers of the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "invite_id",
      "conversation_id", "error_key")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "inviteId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorKey")

  /**
   * Filled the first time a decode lacks an optional key, then reused; being volatile, a reference
   * stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<AgencyInviteSendResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AgencyInviteSendResponseDto)"

  override fun fromJson(reader: JsonReader): AgencyInviteSendResponseDto {
    var ok: Boolean? = null
    var inviteId: Int? = null
    var conversationId: Int? = null
    var errorKey: String? = null
    // Each cleared bit marks an optional property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for ok throws at once, while a missing ok throws only after the whole object
        // has been read.
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> {
          inviteId = nullableIntAdapter.fromJson(reader)
          // Bit 1 is cleared even when the value is JSON null, so an explicit null is passed on
          // instead of being replaced by the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          conversationId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          errorKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 is -1 with bits 1, 2 and 3 cleared, so this is true only when all three optional
    // keys appeared.
    if (mask0 == 0xfffffff1.toInt()) {
      return AgencyInviteSendResponseDto(
          ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
          inviteId = inviteId,
          conversationId = conversationId,
          errorKey = errorKey,
      )
    } else {
      // In the Kotlin defaulting constructor, a set mask bit means the default is used instead of
      // the argument. For example, {"ok":true,"invite_id":5} leaves mask0 at 0xfffffffd, so
      // conversationId and errorKey get their declared defaults.
      val localConstructor: Constructor<AgencyInviteSendResponseDto> = this.constructorRef ?:
          AgencyInviteSendResponseDto::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          ok ?: throw Util.missingProperty("ok", "ok", reader),
          inviteId,
          conversationId,
          errorKey,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AgencyInviteSendResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("invite_id")
    nullableIntAdapter.toJson(writer, value_.inviteId)
    writer.name("conversation_id")
    nullableIntAdapter.toJson(writer, value_.conversationId)
    writer.name("error_key")
    nullableStringAdapter.toJson(writer, value_.errorKey)
    writer.endObject()
  }
}
