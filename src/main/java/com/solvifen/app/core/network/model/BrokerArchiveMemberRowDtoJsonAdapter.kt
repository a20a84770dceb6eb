/*
 * Converts BrokerArchiveMemberRowDto to and from a JSON object with Moshi, mapping eight
 * snake_case keys onto the constructor parameters. fromJson reads keys in any order through the
 * shared options table and clears one bit of a mask for each key it sees. If all eight keys were
 * seen, it calls the constructor directly. Otherwise it uses the Kotlin default-arguments
 * constructor, found by reflection and cached in constructorRef. toJson writes the same eight keys
 * in a fixed order, using the int, long and nullable string adapters obtained once from the given
 * Moshi.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BrokerArchiveMemberRowDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BrokerArchiveMemberRowDto>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the when
   * branches in fromJson: user_id is 0 and broker_share_fud_cents is 7, and any other key gives
   * -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "user_nick_name",
      "user_avatar", "special_id_code", "earned_ticket", "achieved_target_title",
      "agency_reward_fud_cents", "broker_share_fud_cents")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      setOf(), "userId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "userNickName")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      setOf(), "earnedTicket")

  /**
   * Filled on the first decode that lacks a key. Volatile lets other threads see the cached
   * constructor, and a race at worst looks it up twice and stores equal results.
   */
  @Volatile
  private var constructorRef: Constructor<BrokerArchiveMemberRowDto>? = null

  /**
   * The capacity 47 is the exact length of the result: 21 characters of prefix, 25 of the class
   * name and the closing parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("BrokerArchiveMemberRowDto").append(')') }

  /**
   * The starting values 0, 0L and null are what the reflective constructor receives for keys the
   * object lacks; it swaps in the declared defaults for those parameters.
   */
  public override fun fromJson(reader: JsonReader): BrokerArchiveMemberRowDto {
    var userId: Int? = 0
    var userNickName: String? = null
    var userAvatar: String? = null
    var specialIdCode: String? = null
    var earnedTicket: Long? = 0L
    var achievedTargetTitle: String? = null
    var agencyRewardFudCents: Long? = 0L
    var brokerShareFudCents: Long? = 0L
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // user_id
          userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id",
              reader)
          // Bit i of the mask stands for option index i, and clearing it marks that parameter as
          // supplied. A JSON null here throws through Util.unexpectedNull, naming both userId and
          // user_id.
          mask = mask and (1.inv())
        }
        1 -> {
          // user_nick_name
          userNickName = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so this field takes null rather than its
          // default.
          mask = mask and (2.inv())
        }
        2 -> {
          // user_avatar
          userAvatar = nullableStringAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        3 -> {
          // special_id_code
          specialIdCode = nullableStringAdapter.fromJson(reader)
          mask = mask and (8.inv())
        }
        4 -> {
          // earned_ticket
          earnedTicket = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("earnedTicket",
              "earned_ticket", reader)
          mask = mask and (16.inv())
        }
        5 -> {
          // achieved_target_title
          achievedTargetTitle = nullableStringAdapter.fromJson(reader)
          mask = mask and (32.inv())
        }
        6 -> {
          // agency_reward_fud_cents
          agencyRewardFudCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("agencyRewardFudCents", "agency_reward_fud_cents", reader)
          mask = mask and (64.inv())
        }
        7 -> {
          // broker_share_fud_cents
          brokerShareFudCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("brokerShareFudCents", "broker_share_fud_cents", reader)
          mask = mask and (128.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff00 means bits 0 to 7 were all cleared, so every key appeared at least once; a
    // repeated key just overwrites the earlier value. Example: a body with only user_id and
    // earned_ticket leaves mask 0xffffffee, so decoding goes to the reflective path.
    if (mask == 0xffffff00.toInt()) {
      // All parameters with defaults are set
      @Suppress("UNCHECKED_CAST")
      return BrokerArchiveMemberRowDto(
        userId = userId!!,
        userNickName = userNickName,
        userAvatar = userAvatar,
        specialIdCode = specialIdCode,
        earnedTicket = earnedTicket!!,
        achievedTargetTitle = achievedTargetTitle,
        agencyRewardFudCents = agencyRewardFudCents!!,
        brokerShareFudCents = brokerShareFudCents!!
      )
    }
    // The synthetic constructor takes the eight values, the mask and a marker argument passed as
    // null. Parameters whose mask bit is still set get their Kotlin defaults, so in the example
    // above the six missing ones do.
    val localConstructor: Constructor<BrokerArchiveMemberRowDto> = this.constructorRef ?:
        BrokerArchiveMemberRowDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
        String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        userId,
        userNickName,
        userAvatar,
        specialIdCode,
        earnedTicket,
        achievedTargetTitle,
        agencyRewardFudCents,
        brokerShareFudCents,
        mask,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BrokerArchiveMemberRowDto?): Unit {
    // Null DTOs are rejected outright; callers that may pass null need the adapter wrapped by
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null; whether a null string field actually
    // appears in the output depends on the writer's serializeNulls setting.
    writer.name("user_id")
    intAdapter.toJson(writer, value_.userId)
    writer.name("user_nick_name")
    nullableStringAdapter.toJson(writer, value_.userNickName)
    writer.name("user_avatar")
    nullableStringAdapter.toJson(writer, value_.userAvatar)
    writer.name("special_id_code")
    nullableStringAdapter.toJson(writer, value_.specialIdCode)
    writer.name("earned_ticket")
    longAdapter.toJson(writer, value_.earnedTicket)
    writer.name("achieved_target_title")
    nullableStringAdapter.toJson(writer, value_.achievedTargetTitle)
    writer.name("agency_reward_fud_cents")
    longAdapter.toJson(writer, value_.agencyRewardFudCents)
    writer.name("broker_share_fud_cents")
    longAdapter.toJson(writer, value_.brokerShareFudCents)
    writer.endObject()
  }
}
