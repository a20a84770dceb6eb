/*
 * Reads and writes the send-message request as a JSON object with the keys client_msg_id, text and
 * image_url, using Moshi delegates. Parsing tracks in a bitmask which optional keys appeared. It
 * then either calls the constructor with all three values or invokes the Kotlin defaults
 * constructor by reflection, passing the mask so absent keys get their defaults. That constructor
 * is cached after its first lookup. Writing emits the three keys in options order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupportSendMessageRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SupportSendMessageRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("client_msg_id", "text",
      "image_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_msg_id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "text")

  @Volatile
  private var constructorRef: Constructor<SupportSendMessageRequestDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("SupportSendMessageRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): SupportSendMessageRequestDto {
    var client_msg_id: String? = null
    var text: String? = null
    var image_url: String? = null
    // Bit 1 stands for text and bit 2 for image_url, matching their constructor positions; both
    // start set, which means use the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for client_msg_id throws at once; an absent key throws only when the object
        // is built.
        0 -> client_msg_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "client_msg_id", "client_msg_id", reader)
        1 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          image_url = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffff9 is all bits set except 1 and 2, so it matches only when both text and image_url
    // appeared, even as null. For example, reading only text leaves 0xfffffffd and takes the
    // reflective path.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SupportSendMessageRequestDto(
        client_msg_id = client_msg_id ?: throw Util.missingProperty("client_msg_id",
            "client_msg_id", reader),
        text = text,
        image_url = image_url
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (provides defaults and handles
      // DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SupportSendMessageRequestDto> =
          this.constructorRef ?: SupportSendMessageRequestDto::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Both branches give null for a missing optional key, since the declared defaults are null.
      return localConstructor.newInstance(
          client_msg_id ?: throw Util.missingProperty("client_msg_id", "client_msg_id", reader),
          text,
          image_url,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SupportSendMessageRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("client_msg_id")
    stringAdapter.toJson(writer, value_.client_msg_id)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value_.image_url)
    writer.endObject()
  }
}
