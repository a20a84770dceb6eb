/*
 * Converts between JSON objects and LantaRenRankUserItemDto with Moshi. fromJson matches each key
 * against a fixed name table and decodes its value with one of five delegate adapters. For each
 * property that has a constructor default, it clears a bit in a local mask when the key appears.
 * After the object closes, the mask decides between the ordinary constructor and a defaults
 * constructor found by reflection, which is cached in a field shared across calls. toJson writes
 * every property back under its JSON key in the same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenRankUserItemDtoJsonAdapter (
  moshi: Moshi,
) : JsonAdapter<LantaRenRankUserItemDto>() {
  /**
   * selectName returns the position of a key in this list, so this order must match the numbered
   * branches in fromJson; reordering one without the other routes values into the wrong
   * properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "nick_name",
      "head_image", "sex", "age", "user_level", "receiver_level", "vip_icon", "noble_level",
      "vip_name_color", "name_style", "daily_top_rank", "is_admin", "is_mysterious_in_room",
      "score", "gifts_count", "rank")

  /**
   * Shared by the four non-null Int properties: user_id, noble_level, score and gifts_count.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

  /**
   * Shared by the four nullable String properties: nick_name, head_image, vip_icon and
   * vip_name_color.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "nick_name")

  /**
   * The boxed Int type lets a JSON null come back as null; six properties use this adapter, from
   * sex through rank.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "sex")

  private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> =
      moshi.adapter(NameStyleDto::class.java, emptySet(), "name_style")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_admin")

  @Volatile
  private var constructorRef: Constructor<LantaRenRankUserItemDto>? = null

  /**
   * Reads one JSON object. It throws if user_id, score or gifts_count is missing, or if any of the
   * four non-null Int keys holds an explicit null.
   */
  override fun fromJson(reader: JsonReader): LantaRenRankUserItemDto {
    var user_id: Int? = null
    var nick_name: String? = null
    var head_image: String? = null
    var sex: Int? = null
    var age: Int? = null
    var user_level: Int? = null
    var receiver_level: Int? = null
    var vip_icon: String? = null
    // Starts at 0 rather than null because a null would fail when passed to the defaults
    // constructor's primitive int slot; when the key is absent, the set mask bit makes that
    // constructor use the declared default instead.
    var noble_level: Int? = 0
    var vip_name_color: String? = null
    var name_style: NameStyleDto? = null
    var daily_top_rank: Int? = null
    var is_admin: Boolean? = null
    var is_mysterious_in_room: Boolean? = null
    var score: Int? = null
    var gifts_count: Int? = null
    var rank: Int? = null
    // Bit n stands for constructor parameter n. All bits start set, and each branch for a
    // defaulted property clears its bit, so a set bit means the default is used. Bits 0, 14 and 15
    // (user_id, score, gifts_count) have no default and are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for this required key fails here at once, before the later missing-property
        // check.
        0 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
            reader)
        1 -> {
          nick_name = nullableStringAdapter.fromJson(reader)
          // 0xfffffffd clears bit 1, the position of nick_name among the constructor parameters.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          head_image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          sex = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          age = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          user_level = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          receiver_level = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          vip_icon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // noble_level has a default but still rejects an explicit null, so this branch can throw
          // as well as clear bit 8.
          noble_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noble_level",
              "noble_level", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          vip_name_color = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          name_style = nullableNameStyleDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          daily_top_rank = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          is_admin = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          is_mysterious_in_room = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
            reader)
        15 -> gifts_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gifts_count",
            "gifts_count", reader)
        16 -> {
          rank = nullableIntAdapter.fromJson(reader)
          // rank is parameter 16, so 0xfffeffff clears bit 16; bits 14 and 15 are skipped because
          // they belong to score and gifts_count.
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned on the next key, so
          // extra keys in the payload do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffec001 is the mask with all fourteen defaulted bits cleared, leaving only bits 0, 14, 15
    // and 17 to 31 set. For example, a payload without rank leaves bit 16 set, giving 0xffffc001,
    // so the reflective path runs and rank takes its declared default.
    if (mask0 == 0xfffec001.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return LantaRenRankUserItemDto(
          user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          nick_name = nick_name,
          head_image = head_image,
          sex = sex,
          age = age,
          user_level = user_level,
          receiver_level = receiver_level,
          vip_icon = vip_icon,
          noble_level = noble_level!!,
          vip_name_color = vip_name_color,
          name_style = name_style,
          daily_top_rank = daily_top_rank,
          is_admin = is_admin,
          is_mysterious_in_room = is_mysterious_in_room,
          score = score ?: throw Util.missingProperty("score", "score", reader),
          gifts_count = gifts_count ?: throw Util.missingProperty("gifts_count", "gifts_count",
              reader),
          rank = rank
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<LantaRenRankUserItemDto> = this.constructorRef ?:
          LantaRenRankUserItemDto::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.java,
          String::class.java, NameStyleDto::class.java, Int::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.java,
          Int::class.java, Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Stores the constructor so that getDeclaredConstructor runs only while constructorRef
          // is still null.
          this.constructorRef = it
        }
      // Passes the seventeen properties in declaration order, then mask0, then null for the marker
      // parameter. The constructor uses a property's default wherever its mask bit is set, so the
      // values passed for absent keys, such as nulls or the 0 for noble_level, are not used.
      return localConstructor.newInstance(
          user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          nick_name,
          head_image,
          sex,
          age,
          user_level,
          receiver_level,
          vip_icon,
          noble_level,
          vip_name_color,
          name_style,
          daily_top_rank,
          is_admin,
          is_mysterious_in_room,
          score ?: throw Util.missingProperty("score", "score", reader),
          gifts_count ?: throw Util.missingProperty("gifts_count", "gifts_count", reader),
          rank,
          mask0,
          null
      )
    }
  }

  /**
   * Calls name for all seventeen keys in the same order as the name table, passing nullable
   * properties through their nullable adapters; a null value_ throws instead of producing JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value_: LantaRenRankUserItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("nick_name")
    nullableStringAdapter.toJson(writer, value_.nick_name)
    writer.name("head_image")
    nullableStringAdapter.toJson(writer, value_.head_image)
    writer.name("sex")
    nullableIntAdapter.toJson(writer, value_.sex)
    writer.name("age")
    nullableIntAdapter.toJson(writer, value_.age)
    writer.name("user_level")
    nullableIntAdapter.toJson(writer, value_.user_level)
    writer.name("receiver_level")
    nullableIntAdapter.toJson(writer, value_.receiver_level)
    writer.name("vip_icon")
    nullableStringAdapter.toJson(writer, value_.vip_icon)
    writer.name("noble_level")
    intAdapter.toJson(writer, value_.noble_level)
    writer.name("vip_name_color")
    nullableStringAdapter.toJson(writer, value_.vip_name_color)
    writer.name("name_style")
    nullableNameStyleDtoAdapter.toJson(writer, value_.name_style)
    writer.name("daily_top_rank")
    nullableIntAdapter.toJson(writer, value_.daily_top_rank)
    writer.name("is_admin")
    nullableBooleanAdapter.toJson(writer, value_.is_admin)
    writer.name("is_mysterious_in_room")
    nullableBooleanAdapter.toJson(writer, value_.is_mysterious_in_room)
    writer.name("score")
    intAdapter.toJson(writer, value_.score)
    writer.name("gifts_count")
    intAdapter.toJson(writer, value_.gifts_count)
    writer.name("rank")
    nullableIntAdapter.toJson(writer, value_.rank)
    writer.endObject()
  }

  /**
   * 46 is a capacity hint just above the 45 characters of the resulting text.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("LantaRenRankUserItemDto").append(')')
    }
}
