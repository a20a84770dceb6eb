/*
 * Reads and writes FamilyJoinRequestItemDto as a JSON object with thirteen snake_case keys,
 * handing each value to a Moshi adapter for Int, String, nullable String, nullable Int or Boolean.
 * fromJson walks the object once and matches each key to its index in options. It keeps the values
 * in local variables and records in an int bit mask which defaulted parameters actually appeared.
 * After the object closes it calls the primary constructor directly when nothing is missing, or
 * else the synthetic defaults constructor through reflection, cached in constructorRef. toJson
 * writes every property back in the same key order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "RedundantExplicitType", "LocalVariableName")
public class FamilyJoinRequestItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FamilyJoinRequestItemDto>() {
  /**
   * selectName returns a key's position in this list, so this order must match the numbered
   * branches in fromJson; any key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("request_id",
      "user_id", "nick_name", "head_image", "create_time", "sex", "birthday",
      "user_level", "receiver_level", "noble_icon", "noble_level", "daily_top_rank",
      "is_app_admin")

  /**
   * One non-null Int adapter serves every integer key that cannot be null; the string argument is
   * a field name used in its error messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "request_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nick_name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "head_image")

  /**
   * The boxed Integer type lets a JSON null come back as null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "daily_top_rank")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_app_admin")

  /**
   * Holds the synthetic constructor after the first decode that needs defaults; volatile so a
   * reference stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<FamilyJoinRequestItemDto>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("FamilyJoinRequestItemDto").append(')') }

  override fun fromJson(reader: JsonReader): FamilyJoinRequestItemDto {
    var requestId: Int? = null
    var userId: Int? = null
    var nickName: String? = null
    var headImage: String? = null
    var createTime: Int? = null
    // Defaulted parameters start at placeholder values; when a key is absent its mask bit stays
    // set and the synthetic constructor uses the Kotlin default, ignoring the placeholder.
    var sex: Int = 0
    var birthday: String? = null
    var userLevel: Int = 0
    var receiverLevel: Int = 0
    var nobleIcon: String? = null
    var nobleLevel: Int = 0
    var dailyTopRank: Int? = null
    var isAppAdmin: Boolean = false
    // Starts with all bits set; bits 5 to 12 stand for constructor parameters sex through
    // is_app_admin, and each bit is cleared once its key is read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required key throws here at once, while a key that never appears is
          // caught after the loop.
          requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request_id",
              "request_id", reader)
        }
        1 -> {
          userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
              reader)
        }
        2 -> {
          nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nick_name",
              "nick_name", reader)
        }
        3 -> {
          // head_image is nullable but has no mask bit, so when the key is absent it simply stays
          // null.
          headImage = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          createTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("create_time",
              "create_time", reader)
        }
        5 -> {
          sex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sex", "sex", reader)

          // Clearing bit 5 (0x20) marks sex as supplied; later branches clear bits 6 through 12
          // the same way.
          mask = mask and 0xFFFFFFDF.toInt()
        }
        6 -> {
          birthday = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xFFFFFFBF.toInt()
        }
        7 -> {
          userLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_level",
              "user_level", reader)

          mask = mask and 0xFFFFFF7F.toInt()
        }
        8 -> {
          receiverLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_level",
              "receiver_level", reader)

          mask = mask and 0xFFFFFEFF.toInt()
        }
        9 -> {
          nobleIcon = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xFFFFFDFF.toInt()
        }
        10 -> {
          nobleLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noble_level",
              "noble_level", reader)

          mask = mask and 0xFFFFFBFF.toInt()
        }
        11 -> {
          dailyTopRank = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xFFFFF7FF.toInt()
        }
        12 -> {
          isAppAdmin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_app_admin",
              "is_app_admin", reader)

          mask = mask and 0xFFFFEFFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFE01F is -1 with bits 5 to 12 cleared. If, for example, only birthday was absent, bit 6
    // stays set, the mask is 0xFFFFE05F, and control falls through to the reflective path.
    if (mask == 0xFFFFE01F.toInt()) {
      // All parameters with defaults were present, so the constructor can be called directly
      return FamilyJoinRequestItemDto(
          request_id = requestId ?: throw Util.missingProperty("request_id", "request_id", reader),
          user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
          nick_name = nickName ?: throw Util.missingProperty("nick_name", "nick_name", reader),
          head_image = headImage,
          create_time = createTime ?: throw Util.missingProperty("create_time", "create_time",
              reader),
          sex = sex,
          birthday = birthday,
          user_level = userLevel,
          receiver_level = receiverLevel,
          noble_icon = nobleIcon,
          noble_level = nobleLevel,
          daily_top_rank = dailyTopRank,
          is_app_admin = isAppAdmin
      )
    }
    // Some defaults are needed: use the synthetic constructor that takes the defaults mask
    var localConstructor = this.constructorRef
    // Concurrent first calls may each look the constructor up and store an equivalent result; the
    // last write wins.
    if (localConstructor == null) {
      // The parameter types must match the primary constructor in order, with boxed Integer only
      // for daily_top_rank, followed by the Int mask and the default-constructor marker; any
      // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
      localConstructor = FamilyJoinRequestItemDto::class.java.getDeclaredConstructor(Int::class.java,
          Int::class.java, String::class.java, String::class.java, Int::class.java, Int::class.java,
          String::class.java, Int::class.java, Int::class.java, String::class.java, Int::class.java,
          Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // Required values are still checked here, so a missing request_id throws before the mask is
    // used; the trailing null fills the marker parameter.
    return localConstructor.newInstance(
        requestId ?: throw Util.missingProperty("request_id", "request_id", reader),
        userId ?: throw Util.missingProperty("user_id", "user_id", reader),
        nickName ?: throw Util.missingProperty("nick_name", "nick_name", reader),
        headImage,
        createTime ?: throw Util.missingProperty("create_time", "create_time", reader),
        sex,
        birthday,
        userLevel,
        receiverLevel,
        nobleIcon,
        nobleLevel,
        dailyTopRank,
        isAppAdmin,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, `value`: FamilyJoinRequestItemDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all thirteen keys in the same order as options, each through the adapter matching its
    // declared type, so nullable properties go through the nullable adapters.
    writer.beginObject()
    writer.name("request_id")
    intAdapter.toJson(writer, value.request_id)
    writer.name("user_id")
    intAdapter.toJson(writer, value.user_id)
    writer.name("nick_name")
    stringAdapter.toJson(writer, value.nick_name)
    writer.name("head_image")
    nullableStringAdapter.toJson(writer, value.head_image)
    writer.name("create_time")
    intAdapter.toJson(writer, value.create_time)
    writer.name("sex")
    intAdapter.toJson(writer, value.sex)
    writer.name("birthday")
    nullableStringAdapter.toJson(writer, value.birthday)
    writer.name("user_level")
    intAdapter.toJson(writer, value.user_level)
    writer.name("receiver_level")
    intAdapter.toJson(writer, value.receiver_level)
    writer.name("noble_icon")
    nullableStringAdapter.toJson(writer, value.noble_icon)
    writer.name("noble_level")
    intAdapter.toJson(writer, value.noble_level)
    writer.name("daily_top_rank")
    nullableIntAdapter.toJson(writer, value.daily_top_rank)
    writer.name("is_app_admin")
    booleanAdapter.toJson(writer, value.is_app_admin)
    writer.endObject()
  }
}
