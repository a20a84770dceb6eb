/*
 * Converts JSON objects to and from C2CMessageItemDto for a given Moshi instance. fromJson reads
 * the object's keys in a single pass and matches each one against a fixed name table. It decodes
 * each value with a delegate adapter for its type and records in a bit mask which defaulted keys
 * appeared. After the object closes, it checks the required values and builds the DTO with the
 * plain constructor or with a defaults constructor that is looked up by reflection and cached.
 * toJson writes every property back under the same keys, in the same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * The delegate adapters are resolved once, when this adapter is created, so one instance can serve
 * many reads and writes; only constructorRef changes after that.
 */
class C2CMessageItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<C2CMessageItemDto>() {
  @Volatile
  private var constructorRef: Constructor<C2CMessageItemDto>? = null

  /**
   * The position of each name in this list is the index that selectName returns, so the when
   * branches in fromJson, and the bit each one clears, depend on this order. For example,
   * client_msg_id is index 25 and clears bit 25. Inserting or reordering a name means shifting the
   * matching branches and masks as well.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message_id",
      "conversation_id", "room_id", "from_user_id", "message_type", "custom_type", "text",
      "metadata", "created_at", "is_self", "is_deleted", "deleted_text", "withdrawn_at",
      "withdrawn_by_user_id", "chat_bubble_id", "chat_bubble_img", "chat_bubble_text_color",
      "chat_bubble_cap_left", "chat_bubble_cap_top", "chat_bubble_cap_right",
      "chat_bubble_cap_bottom", "chat_bubble_corner_tl", "chat_bubble_corner_tr",
      "chat_bubble_corner_bl", "chat_bubble_corner_br", "client_msg_id")

  /**
   * The third argument is only the label passed to the lookup. Each delegate is shared by every
   * property of its type; for example, intAdapter also reads from_user_id and message_type.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "message_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "conversation_id")

  /**
   * The boxed Int type lets this delegate yield null. It serves room_id, custom_type,
   * withdrawn_by_user_id, chat_bubble_id and the four chat_bubble_cap fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "room_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  /**
   * The map type is built with Types.newParameterizedType because a Kotlin class literal cannot
   * carry type arguments.
   */
  private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "metadata")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "is_self")

  /**
   * The primitive and boxed Boolean delegates are kept apart: booleanAdapter reads is_self, which
   * must not be null, and this one reads is_deleted, which may be.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "is_deleted")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "withdrawn_at")

  /**
   * The capacity 39 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 17 for "C2CMessageItemDto" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("C2CMessageItemDto").append(')')
      }

  /**
   * Consumes exactly one JSON object from reader. A repeated key overwrites the earlier value, and
   * a missing required key is reported only after the whole object has been read.
   */
  override fun fromJson(reader: JsonReader): C2CMessageItemDto {
    // Every local starts as null so that an absent key can be detected after the loop; for the
    // required fields, null here means the key never appeared.
    var message_id: Long? = null
    var conversation_id: Int? = null
    var room_id: Int? = null
    var from_user_id: Int? = null
    var message_type: Int? = null
    var custom_type: Int? = null
    var text: String? = null
    var metadata: Map<String, Any?>? = null
    var created_at: Long? = null
    var is_self: Boolean? = null
    var is_deleted: Boolean? = null
    var deleted_text: String? = null
    var withdrawn_at: Long? = null
    var withdrawn_by_user_id: Int? = null
    var chat_bubble_id: Int? = null
    var chat_bubble_img: String? = null
    var chat_bubble_text_color: String? = null
    var chat_bubble_cap_left: Int? = null
    var chat_bubble_cap_top: Int? = null
    var chat_bubble_cap_right: Int? = null
    var chat_bubble_cap_bottom: Int? = null
    var chat_bubble_corner_tl: String? = null
    var chat_bubble_corner_tr: String? = null
    var chat_bubble_corner_bl: String? = null
    var chat_bubble_corner_br: String? = null
    var client_msg_id: String? = null
    // Each cleared bit marks a parameter with a default value that was present in the JSON.
    var mask0 = -1
    // Throws if the next token is not the start of an object. In mask0, bits 10 through 25 belong
    // to is_deleted through client_msg_id, the sixteen keys whose branches below clear a bit; all
    // other bits stay set.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any key not listed there, so
      // unlisted keys are skipped instead of failing the parse.
      when (reader.selectName(options)) {
        // For a required key, a value that decodes to null throws unexpectedNull with the reader's
        // path; a key that is absent altogether is caught later by missingProperty.
        0 -> message_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message_id",
            "message_id", reader)
        1 -> conversation_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conversation_id",
            "conversation_id", reader)
        // room_id, custom_type, text and metadata accept null and leave mask0 untouched, so when
        // one is absent, null is passed to whichever constructor is used.
        2 -> room_id = nullableIntAdapter.fromJson(reader)
        3 -> from_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from_user_id",
            "from_user_id", reader)
        4 -> message_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message_type",
            "message_type", reader)
        5 -> custom_type = nullableIntAdapter.fromJson(reader)
        6 -> text = nullableStringAdapter.fromJson(reader)
        7 -> metadata = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
        8 -> created_at = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at",
            "created_at", reader)
        9 -> is_self = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_self",
            "is_self", reader)
        10 -> {
          is_deleted = nullableBooleanAdapter.fromJson(reader)
          // 0xfffffbff clears only bit 10. A JSON null still clears the bit, so an explicit null
          // replaces the DTO's default instead of triggering it.
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          deleted_text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          withdrawn_at = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          withdrawn_by_user_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          chat_bubble_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          chat_bubble_img = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          chat_bubble_text_color = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          chat_bubble_cap_left = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          chat_bubble_cap_top = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          chat_bubble_cap_right = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          chat_bubble_cap_bottom = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          chat_bubble_corner_tl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          chat_bubble_corner_tr = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          chat_bubble_corner_bl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          chat_bubble_corner_br = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          client_msg_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace. The required-value checks run after this point, so the whole
    // object is read before a missing key is reported.
    reader.endObject()
    // 0xfc0003ff is -1 with bits 10 through 25 cleared, which is the state once all sixteen
    // defaulted keys have been seen. For example, if only chat_bubble_img is absent, bit 15 stays
    // set, mask0 is 0xfc0083ff and the else branch runs.
    if (mask0 == 0xfc0003ff.toInt()) {
      // All parameters with defaults were read, so the primary constructor is enough.
      return C2CMessageItemDto(
          message_id = message_id ?: throw Util.missingProperty("message_id", "message_id", reader),
          conversation_id = conversation_id ?: throw Util.missingProperty("conversation_id",
              "conversation_id", reader),
          room_id = room_id,
          from_user_id = from_user_id ?: throw Util.missingProperty("from_user_id", "from_user_id",
              reader),
          message_type = message_type ?: throw Util.missingProperty("message_type", "message_type",
              reader),
          custom_type = custom_type,
          text = text,
          metadata = metadata as Map<String, Any>?,
          created_at = created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
          is_self = is_self ?: throw Util.missingProperty("is_self", "is_self", reader),
          is_deleted = is_deleted,
          deleted_text = deleted_text,
          withdrawn_at = withdrawn_at,
          withdrawn_by_user_id = withdrawn_by_user_id,
          chat_bubble_id = chat_bubble_id,
          chat_bubble_img = chat_bubble_img,
          chat_bubble_text_color = chat_bubble_text_color,
          chat_bubble_cap_left = chat_bubble_cap_left,
          chat_bubble_cap_top = chat_bubble_cap_top,
          chat_bubble_cap_right = chat_bubble_cap_right,
          chat_bubble_cap_bottom = chat_bubble_cap_bottom,
          chat_bubble_corner_tl = chat_bubble_corner_tl,
          chat_bubble_corner_tr = chat_bubble_corner_tr,
          chat_bubble_corner_bl = chat_bubble_corner_bl,
          chat_bubble_corner_br = chat_bubble_corner_br,
          client_msg_id = client_msg_id,
          )
    } else {
      // Missing defaulted parameters are filled in by the synthetic defaults constructor.
      val localConstructor: Constructor<C2CMessageItemDto> = this.constructorRef
          ?: C2CMessageItemDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java,
          Map::class.java, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaObjectType, String::class.java, Long::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Caches the constructor that was just found. The primitive and boxed types in the list
          // above must match the DTO's parameters in order, followed by the Int mask and the
          // marker; otherwise getDeclaredConstructor throws NoSuchMethodException.
          this.constructorRef = it }
      // The arguments follow the same order as the type list. Each set bit among bits 10 through
      // 25 of mask0 tells the constructor to use that parameter's default. The required values are
      // still checked here, so a missing one throws missingProperty before newInstance is called.
      return localConstructor.newInstance(
          message_id ?: throw Util.missingProperty("message_id", "message_id", reader),
          conversation_id ?: throw Util.missingProperty("conversation_id", "conversation_id",
              reader),
          room_id,
          from_user_id ?: throw Util.missingProperty("from_user_id", "from_user_id", reader),
          message_type ?: throw Util.missingProperty("message_type", "message_type", reader),
          custom_type,
          text,
          metadata,
          created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
          is_self ?: throw Util.missingProperty("is_self", "is_self", reader),
          is_deleted,
          deleted_text,
          withdrawn_at,
          withdrawn_by_user_id,
          chat_bubble_id,
          chat_bubble_img,
          chat_bubble_text_color,
          chat_bubble_cap_left,
          chat_bubble_cap_top,
          chat_bubble_cap_right,
          chat_bubble_cap_bottom,
          chat_bubble_corner_tl,
          chat_bubble_corner_tr,
          chat_bubble_corner_bl,
          chat_bubble_corner_br,
          client_msg_id,
          mask0,
          /* DefaultConstructorMarker */ null,
          )
    }
  }

  /**
   * Writes every property under its JSON key, in the same order as options. Null values go through
   * the nullable delegates, so the writer's serializeNulls setting decides whether those keys
   * appear in the output.
   */
  override fun toJson(writer: JsonWriter, value_: C2CMessageItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message_id")
    longAdapter.toJson(writer, value_.message_id)
    writer.name("conversation_id")
    intAdapter.toJson(writer, value_.conversation_id)
    writer.name("room_id")
    nullableIntAdapter.toJson(writer, value_.room_id)
    writer.name("from_user_id")
    intAdapter.toJson(writer, value_.from_user_id)
    writer.name("message_type")
    intAdapter.toJson(writer, value_.message_type)
    writer.name("custom_type")
    nullableIntAdapter.toJson(writer, value_.custom_type)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("metadata")
    // metadata is written with the same map delegate used for reading, so its values come out in
    // the forms that delegate supports.
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.metadata)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.created_at)
    writer.name("is_self")
    booleanAdapter.toJson(writer, value_.is_self)
    writer.name("is_deleted")
    nullableBooleanAdapter.toJson(writer, value_.is_deleted)
    writer.name("deleted_text")
    nullableStringAdapter.toJson(writer, value_.deleted_text)
    writer.name("withdrawn_at")
    nullableLongAdapter.toJson(writer, value_.withdrawn_at)
    writer.name("withdrawn_by_user_id")
    nullableIntAdapter.toJson(writer, value_.withdrawn_by_user_id)
    writer.name("chat_bubble_id")
    nullableIntAdapter.toJson(writer, value_.chat_bubble_id)
    writer.name("chat_bubble_img")
    nullableStringAdapter.toJson(writer, value_.chat_bubble_img)
    writer.name("chat_bubble_text_color")
    nullableStringAdapter.toJson(writer, value_.chat_bubble_text_color)
    writer.name("chat_bubble_cap_left")
    nullableIntAdapter.toJson(writer, value_.chat_bubble_cap_left)
    writer.name("chat_bubble_cap_top")
    nullableIntAdapter.toJson(writer, value_.chat_bubble_cap_top)
    writer.name("chat_bubble_cap_right")
    nullableIntAdapter.toJson(writer, value_.chat_bubble_cap_right)
    writer.name("chat_bubble_cap_bottom")
    nullableIntAdapter.toJson(writer, value_.chat_bubble_cap_bottom)
    writer.name("chat_bubble_corner_tl")
    nullableStringAdapter.toJson(writer, value_.chat_bubble_corner_tl)
    writer.name("chat_bubble_corner_tr")
    nullableStringAdapter.toJson(writer, value_.chat_bubble_corner_tr)
    writer.name("chat_bubble_corner_bl")
    nullableStringAdapter.toJson(writer, value_.chat_bubble_corner_bl)
    writer.name("chat_bubble_corner_br")
    nullableStringAdapter.toJson(writer, value_.chat_bubble_corner_br)
    writer.name("client_msg_id")
    nullableStringAdapter.toJson(writer, value_.client_msg_id)
    // Closes the object opened by beginObject above; the two calls must stay paired or the writer
    // throws.
    writer.endObject()
  }
}
