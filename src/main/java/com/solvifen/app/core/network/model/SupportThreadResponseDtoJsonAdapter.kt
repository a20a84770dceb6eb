package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportThreadResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupportThreadResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("messages", "has_more",
      "conversation", "unread_count", "agent")

  private val listOfSupportMessageDtoAdapter: JsonAdapter<List<SupportMessageDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SupportMessageDto::class.java),
      emptySet(), "messages")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "has_more")

  private val nullableSupportConversationDtoAdapter: JsonAdapter<SupportConversationDto?> =
      moshi.adapter(SupportConversationDto::class.java, emptySet(), "conversation")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "unread_count")

  private val nullableSupportAgentDtoAdapter: JsonAdapter<SupportAgentDto?> =
      moshi.adapter(SupportAgentDto::class.java, emptySet(), "agent")

  @Volatile
  private var constructorRef: Constructor<SupportThreadResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SupportThreadResponseDto)"

  override fun fromJson(reader: JsonReader): SupportThreadResponseDto {
    var messages: List<SupportMessageDto>? = null
    var has_more: Boolean = false
    var conversation: SupportConversationDto? = null
    var unread_count: Int = 0
    var agent: SupportAgentDto? = null
    // Each cleared bit marks a property read from the JSON; set bits fall back to constructor defaults.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          messages = listOfSupportMessageDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("messages", "messages", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          has_more = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_more",
              "has_more", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          conversation = nullableSupportConversationDtoAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          unread_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unread_count",
              "unread_count", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          agent = nullableSupportAgentDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -32) {
      return SupportThreadResponseDto(
          messages = messages as List<SupportMessageDto>,
          has_more = has_more,
          conversation = conversation,
          unread_count = unread_count,
          agent = agent,
      )
    }
    val localConstructor: Constructor<SupportThreadResponseDto> = this.constructorRef
        ?: SupportThreadResponseDto::class.java.getDeclaredConstructor(List::class.java,
            Boolean::class.javaPrimitiveType, SupportConversationDto::class.java,
            Int::class.javaPrimitiveType, SupportAgentDto::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(messages, has_more, conversation, unread_count, agent,
        mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: SupportThreadResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("messages")
    listOfSupportMessageDtoAdapter.toJson(writer, value_.messages)
    writer.name("has_more")
    booleanAdapter.toJson(writer, value_.has_more)
    writer.name("conversation")
    nullableSupportConversationDtoAdapter.toJson(writer, value_.conversation)
    writer.name("unread_count")
    intAdapter.toJson(writer, value_.unread_count)
    writer.name("agent")
    nullableSupportAgentDtoAdapter.toJson(writer, value_.agent)
    writer.endObject()
  }
}
