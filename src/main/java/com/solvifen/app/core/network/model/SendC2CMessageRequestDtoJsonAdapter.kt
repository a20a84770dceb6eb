/*
 * Converts SendC2CMessageRequestDto to and from a JSON object. fromJson reads each key once and
 * records in a bitmask which defaulted fields appeared. It then calls either the plain constructor
 * or a reflective constructor that fills in the missing defaults. toJson writes all four keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendC2CMessageRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SendC2CMessageRequestDto>() {
  /**
   * Index order must match the branches in fromJson: 0 text, 1 client_msg_id, 2 message_type, 3
   * metadata.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "client_msg_id",
      "message_type", "metadata")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "text")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "client_msg_id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "message_type")

  /**
   * Map values pass through Moshi's Object adapter, so JSON numbers arrive as Double and nested
   * objects arrive as maps.
   */
  private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "metadata")

  /**
   * Cached after the first lookup so later reads skip getDeclaredConstructor; concurrent first
   * reads may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<SendC2CMessageRequestDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SendC2CMessageRequestDto)"

  override fun fromJson(reader: JsonReader): SendC2CMessageRequestDto {
    var text: String? = null
    var client_msg_id: String? = null
    var message_type: Int? = null
    var metadata: Map<String, Any?>? = null
    // All bits start set, and a bit is cleared once its defaulted field is read, even as JSON
    // null. Bit 0 stays set because text has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for text fails here; an absent text key fails later through
        // missingProperty.
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        1 -> {
          client_msg_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          message_type = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          metadata = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 1–3 were all cleared. For example, JSON holding just text and
    // client_msg_id leaves 0xfffffffd, so the else branch defaults message_type and metadata.
    if (mask0 == 0xfffffff1.toInt()) {
      return SendC2CMessageRequestDto(
        text = text ?: throw Util.missingProperty("text", "text", reader),
        client_msg_id = client_msg_id,
        message_type = message_type,
        metadata = metadata
      )
    } else {
      // Parameters are the four properties, then the Int mask and the default-argument marker;
      // each set bit makes that parameter take its default.
      val localConstructor = constructorRef ?: SendC2CMessageRequestDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaObjectType, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
          text ?: throw Util.missingProperty("text", "text", reader),
          client_msg_id,
          message_type,
          metadata,
          mask0,
          null
      )
    }
  }

  /**
   * Null optional properties are passed to the writer as nulls; the writer's serializeNulls
   * setting decides whether their names appear.
   */
  override fun toJson(writer: JsonWriter, value: SendC2CMessageRequestDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("client_msg_id")
    nullableStringAdapter.toJson(writer, value.client_msg_id)
    writer.name("message_type")
    nullableIntAdapter.toJson(writer, value.message_type)
    writer.name("metadata")
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value.metadata)
    writer.endObject()
  }
}
