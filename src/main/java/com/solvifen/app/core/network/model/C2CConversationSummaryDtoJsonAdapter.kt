/*
 * Converts between JSON objects and C2CConversationSummaryDto for Moshi, matching each snake_case
 * JSON name to the same-named constructor parameter. fromJson accepts names in any order through
 * the shared options table and hands each value to a per-type delegate adapter. It records in a
 * bitmask which defaulted parameters were present, then calls either the constructor directly or,
 * when some were absent, the synthetic defaults constructor found by reflection and cached in
 * constructorRef. toJson writes all thirteen names in a fixed order with the same delegates.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class C2CConversationSummaryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<C2CConversationSummaryDto>() {
  /**
   * The order of these names sets the indices selectName returns in fromJson, so reordering or
   * inserting an entry means renumbering the when branches and the mask bits to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("conversation_id", "peer_user_id",
      "peer_nick_name", "peer_head_image", "peer_vip_name_color", "peer_name_style",
      "last_message_preview", "last_message_kind", "last_message_type", "last_message_at",
      "unread_count", "pinned_at", "peer_deleted")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "conversation_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "peer_nick_name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "peer_head_image")

  private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> =
      moshi.adapter(NameStyleDto::class.java, emptySet(), "peer_name_style")

  /**
   * javaObjectType asks for the boxed type so this delegate can yield null, unlike intAdapter,
   * which serves the required ids.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "last_message_type")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "last_message_at")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "peer_deleted")

  @Volatile
  private var constructorRef: Constructor<C2CConversationSummaryDto>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("C2CConversationSummaryDto").append(')')
    }

  override fun fromJson(reader: JsonReader): C2CConversationSummaryDto {
    var conversationId: Int? = null
    var peerUserId: Int? = null
    var peerNickName: String? = null
    var peerHeadImage: String? = null
    var peerVipNameColor: String? = null
    var peerNameStyle: NameStyleDto? = null
    var lastMessagePreview: String? = null
    var lastMessageKind: String? = null
    var lastMessageType: Int? = null
    var lastMessageAt: Long? = null
    var unreadCount: Int? = null
    var pinnedAt: Long? = null
    var peerDeleted: Boolean? = null
    // Starts with every bit set. Each bit matches a constructor parameter position, and a set bit
    // tells the synthetic constructor to use that parameter's default. Only positions 4, 5, 7, 10,
    // 11 and 12 are ever cleared.
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required id fails here with unexpectedNull, while an
          // absent name is caught later by missingProperty.
          conversationId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conversation_id",
              "conversation_id", reader)
        }
        1 -> {
          peerUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peer_user_id",
              "peer_user_id", reader)
        }
        2 -> {
          peerNickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peer_nick_name",
              "peer_nick_name", reader)
        }
        // Fields 3, 6, 8 and 9 leave the mask untouched, so when absent they reach the constructor
        // as null.
        3 -> peerHeadImage = nullableStringAdapter.fromJson(reader)
        4 -> {
          peerVipNameColor = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null replaces the
          // default instead of falling back to it.
          mask1 = mask1 and 0xffffffef.toInt()
        }
        5 -> {
          peerNameStyle = nullableNameStyleDtoAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffffdf.toInt()
        }
        6 -> lastMessagePreview = nullableStringAdapter.fromJson(reader)
        7 -> {
          lastMessageKind = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffff7f.toInt()
        }
        8 -> lastMessageType = nullableIntAdapter.fromJson(reader)
        9 -> lastMessageAt = nullableLongAdapter.fromJson(reader)
        10 -> {
          unreadCount = nullableIntAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffbff.toInt()
        }
        11 -> {
          pinnedAt = nullableLongAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffff7ff.toInt()
        }
        12 -> {
          peerDeleted = nullableBooleanAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so both calls are needed: skipName
          // drops the name and skipValue discards its whole value, including nested objects or
          // arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe34f is -1 with bits 4, 5, 7, 10, 11 and 12 cleared, meaning every defaulted field was
    // present. For example, if pinned_at was absent, bit 11 stays set, the mask is 0xffffeb4f, and
    // the reflective path below runs instead.
    if (mask1 == 0xffffe34f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return C2CConversationSummaryDto(
        conversation_id = conversationId ?: throw Util.missingProperty("conversation_id",
            "conversation_id", reader),
        peer_user_id = peerUserId ?: throw Util.missingProperty("peer_user_id", "peer_user_id",
            reader),
        peer_nick_name = peerNickName ?: throw Util.missingProperty("peer_nick_name", "peer_nick_name", reader),
        peer_head_image = peerHeadImage,
        peer_vip_name_color = peerVipNameColor,
        peer_name_style = peerNameStyle,
        last_message_preview = lastMessagePreview,
        last_message_kind = lastMessageKind,
        last_message_type = lastMessageType,
        last_message_at = lastMessageAt,
        unread_count = unreadCount,
        pinned_at = pinnedAt,
        peer_deleted = peerDeleted
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: C2CConversationSummaryDto::class.java.getDeclaredConstructor(
    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
        String::class.java, String::class.java, NameStyleDto::class.java, String::class.java,
        String::class.java, Int::class.javaObjectType, Long::class.javaObjectType,
        Int::class.javaObjectType, Long::class.javaObjectType, Boolean::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
  ).also { this.constructorRef = it }
    // Arguments follow the synthetic constructor's shape: the thirteen values, then the mask
    // selecting which defaults to apply, then a null marker. The three required values are checked
    // here as well, since they must be non-null on either path.
    return localConstructor.newInstance(
        conversationId ?: throw Util.missingProperty("conversation_id", "conversation_id",
            reader),
        peerUserId ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
    peerNickName ?: throw Util.missingProperty("peer_nick_name", "peer_nick_name", reader),
        peerHeadImage,
        peerVipNameColor,
        peerNameStyle,
        lastMessagePreview,
        lastMessageKind,
        lastMessageType,
        lastMessageAt,
        unreadCount,
        pinnedAt,
        peerDeleted,
        mask1,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: C2CConversationSummaryDto?) {
    // This adapter rejects null rather than writing JSON null. Callers that may pass null must use
    // the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, including null optional values. Whether those nulls appear in the
    // output depends on the JsonWriter's serializeNulls setting.
    writer.beginObject()
    writer.name("conversation_id")
    intAdapter.toJson(writer, value_.conversation_id)
    writer.name("peer_user_id")
    intAdapter.toJson(writer, value_.peer_user_id)
    writer.name("peer_nick_name")
    stringAdapter.toJson(writer, value_.peer_nick_name)
    writer.name("peer_head_image")
    nullableStringAdapter.toJson(writer, value_.peer_head_image)
    writer.name("peer_vip_name_color")
    nullableStringAdapter.toJson(writer, value_.peer_vip_name_color)
    writer.name("peer_name_style")
    nullableNameStyleDtoAdapter.toJson(writer, value_.peer_name_style)
    writer.name("last_message_preview")
    nullableStringAdapter.toJson(writer, value_.last_message_preview)
    writer.name("last_message_kind")
    nullableStringAdapter.toJson(writer, value_.last_message_kind)
    writer.name("last_message_type")
    nullableIntAdapter.toJson(writer, value_.last_message_type)
    writer.name("last_message_at")
    nullableLongAdapter.toJson(writer, value_.last_message_at)
    writer.name("unread_count")
    nullableIntAdapter.toJson(writer, value_.unread_count)
    writer.name("pinned_at")
    nullableLongAdapter.toJson(writer, value_.pinned_at)
    writer.name("peer_deleted")
    nullableBooleanAdapter.toJson(writer, value_.peer_deleted)
    writer.endObject()
  }
}
