/*
 * Converts UserPublicProfileDto to and from a JSON object with fourteen snake_case keys, passing
 * each value to a per-type adapter fetched once from Moshi. fromJson matches names against the
 * options table, gathers values into locals and records in an int mask which defaultable
 * parameters arrived. It then calls the primary constructor when all of them arrived, or else a
 * reflected synthetic constructor that fills in defaults for the rest. That constructor is cached
 * in constructorRef across calls, and toJson writes every property in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserPublicProfileDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserPublicProfileDto>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the when
   * branches in fromJson; a name not in the table yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id",
      "display_id", "nick_name", "head_image", "user_level", "receiver_level", "is_vip", "is_admin",
      "noble_level", "vip_name_color", "name_style", "id_style", "daily_top_rank", "has_blocked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "user_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "display_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nick_name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "is_vip")

  private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> =
      moshi.adapter(NameStyleDto::class.java, emptySet(), "name_style")

  private val nullableIdStyleDtoAdapter: JsonAdapter<IdStyleDto?> =
      moshi.adapter(IdStyleDto::class.java, emptySet(), "id_style")

  /**
   * The boxed Integer type is used so this adapter can return null for daily_top_rank, unlike
   * intAdapter, which serves the primitive fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "daily_top_rank")

  @Volatile
  private var constructorRef: Constructor<UserPublicProfileDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("UserPublicProfileDto").append(')') }

  override fun fromJson(reader: JsonReader): UserPublicProfileDto {
    // Bit i stands for the i-th constructor parameter, and -1 starts with every bit set; reading a
    // defaultable property clears its bit. Bits 0 (user_id) and 2 (nick_name) are never cleared,
    // because those two have no default and are checked separately.
    var localMask = -1
    var user_id: Int? = null
    var display_id: String? = null
    var nick_name: String? = null
    var head_image: String? = null
    // Placeholder values; if a property is absent its mask bit stays set and the synthetic
    // constructor ignores this value in favour of the declared default.
    var user_level: Int = 0
    var receiver_level: Int = 0
    var is_vip: Boolean = false
    var is_admin: Boolean = false
    var noble_level: Int = 0
    var vip_name_color: String? = null
    var name_style: NameStyleDto? = null
    var id_style: IdStyleDto? = null
    var daily_top_rank: Int? = null
    var has_blocked: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including a nested object or array, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a required key throws here, which is a separate error from the
          // missingProperty one raised after the loop when the key is absent.
          user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
              "user_id", reader)
        }
        1 -> {
          // An explicit null still clears bit 1, so null is passed rather than display_id's
          // declared default.
          display_id = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 2.inv()
        }
        2 -> {
          nick_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nick_name",
              "nick_name", reader)
        }
        3 -> {
          head_image = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 8.inv()
        }
        4 -> {
          user_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_level",
              "user_level", reader)
          localMask = localMask and 16.inv()
        }
        5 -> {
          receiver_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_level",
              "receiver_level", reader)
          localMask = localMask and 32.inv()
        }
        6 -> {
          is_vip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_vip",
              "is_vip", reader)
          localMask = localMask and 64.inv()
        }
        7 -> {
          is_admin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_admin",
              "is_admin", reader)
          localMask = localMask and 128.inv()
        }
        8 -> {
          noble_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noble_level",
              "noble_level", reader)
          localMask = localMask and 256.inv()
        }
        9 -> {
          vip_name_color = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 512.inv()
        }
        10 -> {
          name_style = nullableNameStyleDtoAdapter.fromJson(reader)
          localMask = localMask and 1024.inv()
        }
        11 -> {
          id_style = nullableIdStyleDtoAdapter.fromJson(reader)
          localMask = localMask and 2048.inv()
        }
        12 -> {
          daily_top_rank = nullableIntAdapter.fromJson(reader)
          localMask = localMask and 4096.inv()
        }
        13 -> {
          has_blocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_blocked",
              "has_blocked", reader)
          localMask = localMask and 8192.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Every defaulted property was present, so the primary constructor can be used.
    if (localMask == -16379) {
      return UserPublicProfileDto(
        user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
        display_id = display_id,
        nick_name = nick_name ?: throw Util.missingProperty("nick_name", "nick_name", reader),
        head_image = head_image,
        user_level = user_level,
        receiver_level = receiver_level,
        is_vip = is_vip,
        is_admin = is_admin,
        noble_level = noble_level,
        vip_name_color = vip_name_color,
        name_style = name_style,
        id_style = id_style,
        daily_top_rank = daily_top_rank,
        has_blocked = has_blocked
      )
    } else {
      // If, for example, only is_vip (bit 6) is missing, localMask is -16379 + 64 = -16315 and
      // only is_vip takes its default. The lookup must list the fourteen property types exactly,
      // with boxed Integer for daily_top_rank, followed by the int mask and the marker class.
      val localConstructor = this.constructorRef
        ?: UserPublicProfileDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, String::class.java, NameStyleDto::class.java,
        IdStyleDto::class.java, Int::class.javaObjectType, Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
      // These checks are still needed on this path because the mask never covers user_id or
      // nick_name.
      if (user_id == null) {
        throw Util.missingProperty("user_id", "user_id", reader)
      }
      if (nick_name == null) {
        throw Util.missingProperty("nick_name", "nick_name", reader)
      }
      // The final null fills the DefaultConstructorMarker slot of the synthetic signature.
      return localConstructor.newInstance(
        user_id,
        display_id,
        nick_name,
        head_image,
        user_level,
        receiver_level,
        is_vip,
        is_admin,
        noble_level,
        vip_name_color,
        name_style,
        id_style,
        daily_top_rank,
        has_blocked,
        localMask,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserPublicProfileDto?) {
    if (value_ == null) {
      throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; whether a null entry appears in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("display_id")
    nullableStringAdapter.toJson(writer, value_.display_id)
    writer.name("nick_name")
    stringAdapter.toJson(writer, value_.nick_name)
    writer.name("head_image")
    nullableStringAdapter.toJson(writer, value_.head_image)
    writer.name("user_level")
    intAdapter.toJson(writer, value_.user_level)
    writer.name("receiver_level")
    intAdapter.toJson(writer, value_.receiver_level)
    writer.name("is_vip")
    booleanAdapter.toJson(writer, value_.is_vip)
    writer.name("is_admin")
    booleanAdapter.toJson(writer, value_.is_admin)
    writer.name("noble_level")
    intAdapter.toJson(writer, value_.noble_level)
    writer.name("vip_name_color")
    nullableStringAdapter.toJson(writer, value_.vip_name_color)
    writer.name("name_style")
    nullableNameStyleDtoAdapter.toJson(writer, value_.name_style)
    writer.name("id_style")
    nullableIdStyleDtoAdapter.toJson(writer, value_.id_style)
    writer.name("daily_top_rank")
    nullableIntAdapter.toJson(writer, value_.daily_top_rank)
    writer.name("has_blocked")
    booleanAdapter.toJson(writer, value_.has_blocked)
    writer.endObject()
  }
}
