/*
 * Converts the support message object to and from a JSON object with nine snake_case keys through
 * Moshi. Reading walks the object's names and hands each known key to a delegate adapter taken
 * from the Moshi instance at construction. It also records in a bitmask which defaultable keys
 * appeared. Once the object closes, the mask decides between calling the constructor directly and
 * calling the defaults constructor by reflection, which is looked up once and cached. Writing
 * emits all nine keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupportMessageDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SupportMessageDto>() {
  /**
   * Key order fixes the index that selectName returns, so the branches in fromJson must use the
   * same numbering: id is 0 and client_msg_id is 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sender", "text",
      "attachments", "created_at_ms", "agent_name", "agent_avatar_url", "read_at_ms",
      "client_msg_id")

  /**
   * Used for id and sender, where fromJson rejects a JSON null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * This one delegate serves all four nullable string keys, not just text.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "text")

  private val nullableListOfSupportAttachmentDtoAdapter: JsonAdapter<List<SupportAttachmentDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SupportAttachmentDto::class.java),
      emptySet(), "attachments")

  /**
   * Primitive long delegate for created_at_ms; read_at_ms uses the boxed delegate below so it can
   * hold null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "created_at_ms")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "read_at_ms")

  /**
   * Caches the defaults constructor after its first lookup; volatile so other threads see the
   * stored value, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SupportMessageDto>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SupportMessageDto").append(')') }

  public override fun fromJson(reader: JsonReader): SupportMessageDto {
    var id: String? = null
    var sender: String? = null
    var text: String? = null
    var attachments: List<SupportAttachmentDto>? = null
    var created_at_ms: Long? = null
    var agent_name: String? = null
    var agent_avatar_url: String? = null
    var read_at_ms: Long? = null
    var client_msg_id: String? = null
    // Starts with every bit set. Each defaultable key that is read clears the bit at its
    // constructor parameter index, and a bit still set tells the defaults constructor to use that
    // parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id, sender or created_at_ms throws here, while a missing key is caught
        // only after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> sender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender",
            "sender", reader)
        2 -> {
          text = nullableStringAdapter.fromJson(reader)
          // Clears bit 2, the third parameter; an explicit null still counts as present and stays
          // null instead of taking the default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          attachments = nullableListOfSupportAttachmentDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> created_at_ms = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "created_at_ms", "created_at_ms", reader)
        5 -> {
          agent_name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          agent_avatar_url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          read_at_ms = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          client_msg_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals this value only when bits 2, 3, 5, 6, 7 and 8 are all cleared, meaning every
    // defaultable key was present; bits 0, 1 and 4 belong to required keys and stay set.
    if (mask0 == 0xfffffe13.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SupportMessageDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        sender = sender ?: throw Util.missingProperty("sender", "sender", reader),
        text = text,
        attachments = attachments,
        created_at_ms = created_at_ms ?: throw Util.missingProperty("created_at_ms",
            "created_at_ms", reader),
        agent_name = agent_name,
        agent_avatar_url = agent_avatar_url,
        read_at_ms = read_at_ms,
        client_msg_id = client_msg_id
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (provides defaults and handles
      // DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SupportMessageDto> =
          this.constructorRef ?: SupportMessageDto::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, List::class.java,
          Long::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments follow parameter order, then the mask and a null marker; required values are
      // still checked for absence first.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          sender ?: throw Util.missingProperty("sender", "sender", reader),
          text,
          attachments,
          created_at_ms ?: throw Util.missingProperty("created_at_ms", "created_at_ms", reader),
          agent_name,
          agent_avatar_url,
          read_at_ms,
          client_msg_id,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all nine keys in options order; a null value fails fast instead of being written as
   * JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: SupportMessageDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("sender")
    stringAdapter.toJson(writer, value_.sender)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("attachments")
    nullableListOfSupportAttachmentDtoAdapter.toJson(writer, value_.attachments)
    writer.name("created_at_ms")
    longAdapter.toJson(writer, value_.created_at_ms)
    writer.name("agent_name")
    nullableStringAdapter.toJson(writer, value_.agent_name)
    writer.name("agent_avatar_url")
    nullableStringAdapter.toJson(writer, value_.agent_avatar_url)
    writer.name("read_at_ms")
    nullableLongAdapter.toJson(writer, value_.read_at_ms)
    writer.name("client_msg_id")
    nullableStringAdapter.toJson(writer, value_.client_msg_id)
    writer.endObject()
  }
}
