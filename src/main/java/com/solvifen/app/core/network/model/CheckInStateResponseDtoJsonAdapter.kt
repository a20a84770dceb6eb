/*
 * Converts CheckInStateResponseDto to and from a JSON object with nine snake_case keys. fromJson
 * matches each key by its index in options and decodes it with one of four delegate adapters built
 * once from Moshi. For every defaulted key it reads, fromJson clears a bit in mask0. When the
 * object closes, the mask chooses between the plain constructor and the Kotlin default-argument
 * constructor, whose reflective lookup is cached in constructorRef. toJson writes all nine keys in
 * a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CheckInStateResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CheckInStateResponseDto>() {
  /**
   * Each name's position is the index selectName returns, so the order here must match the when
   * branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "start_day_ts",
      "last_claim_ts", "today_day_ts", "day_index", "ended", "claimed_today", "claimed_days",
      "reward_today")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ended")

  /**
   * Elements use the boxed Integer type because a List holds objects.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "claimed_days")

  /**
   * Unlike the other delegates, a null result from this adapter is kept, so an explicit JSON null
   * gives a null reward_today.
   */
  private val nullableCheckInRewardConfigDtoAdapter:
      JsonAdapter<CheckInRewardConfigDto?> = moshi.adapter(CheckInRewardConfigDto::class.java,
      emptySet(), "reward_today")

  /**
   * Cached after the first lookup, so later decodes with missing keys skip getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<CheckInStateResponseDto>? = null

  override fun fromJson(reader: JsonReader): CheckInStateResponseDto {
    var userId: Int? = null
    var startDayTs: Int = 0
    var lastClaimTs: Int = 0
    var todayDayTs: Int = 0
    var dayIndex: Int = 0
    var ended: Boolean = false
    var claimedToday: Boolean = false
    var claimedDays: List<Int>? = null
    var rewardToday: CheckInRewardConfigDto? = null
    // Every bit starts set, and reading key n clears bit n for n from 1 to 8. user_id is key 0 and
    // has no bit; it has no default and is checked for null instead. Placeholder values such as 0
    // and false reach the object only for keys whose bit was cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value of an unknown key is skipped, so extra fields don't fail the decode.
          reader.skipValue()
        }
        0 -> {
          userId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
              "user_id", reader)
        }
        1 -> {
          startDayTs = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start_day_ts",
              "start_day_ts", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          lastClaimTs = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("last_claim_ts",
              "last_claim_ts", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          todayDayTs = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("today_day_ts",
              "today_day_ts", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          dayIndex = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day_index",
              "day_index", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          ended = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ended",
              "ended", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          claimedToday = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claimed_today",
              "claimed_today", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          claimedDays = this.listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claimed_days",
              "claimed_days", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          rewardToday = this.nullableCheckInRewardConfigDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffe01 has bits 1 to 8 clear and bit 0 set, so it matches only when all eight defaulted
    // keys were read. JSON lacking only reward_today leaves 0xffffff01 and takes the else branch.
    if (mask0 == 0xfffffe01.toInt()) {
      // Every defaulted property was present, so the primary constructor is used directly
      return CheckInStateResponseDto(
          user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
          start_day_ts = startDayTs,
          last_claim_ts = lastClaimTs,
          today_day_ts = todayDayTs,
          day_index = dayIndex,
          ended = ended,
          claimed_today = claimedToday,
          claimed_days = claimedDays as List<Int>,
          reward_today = rewardToday
      )
    } else {
      // Some properties are missing; the synthetic constructor fills in their defaults
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: CheckInStateResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java, CheckInRewardConfigDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask follows the nine values and null fills the marker slot. Each set bit for a
      // defaulted parameter makes the constructor use that parameter's default. A missing user_id
      // throws before either constructor runs.
      return localConstructor.newInstance(
          userId  ?: throw Util.missingProperty("user_id", "user_id", reader),
          startDayTs,
          lastClaimTs,
          todayDayTs,
          dayIndex,
          ended,
          claimedToday,
          claimedDays,
          rewardToday,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CheckInStateResponseDto?) {
    // Null values are refused; a nullSafe() wrapper writes JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    this.intAdapter.toJson(writer, value_.user_id)
    writer.name("start_day_ts")
    this.intAdapter.toJson(writer, value_.start_day_ts)
    writer.name("last_claim_ts")
    this.intAdapter.toJson(writer, value_.last_claim_ts)
    writer.name("today_day_ts")
    this.intAdapter.toJson(writer, value_.today_day_ts)
    writer.name("day_index")
    this.intAdapter.toJson(writer, value_.day_index)
    writer.name("ended")
    this.booleanAdapter.toJson(writer, value_.ended)
    writer.name("claimed_today")
    this.booleanAdapter.toJson(writer, value_.claimed_today)
    writer.name("claimed_days")
    this.listOfIntAdapter.toJson(writer, value_.claimed_days)
    writer.name("reward_today")
    this.nullableCheckInRewardConfigDtoAdapter.toJson(writer, value_.reward_today)
    writer.endObject()
  }

  /**
   * 45 is the exact length: 21 for the prefix, 23 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CheckInStateResponseDto").append(')') }
}
