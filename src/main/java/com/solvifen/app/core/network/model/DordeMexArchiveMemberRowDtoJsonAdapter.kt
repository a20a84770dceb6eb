/*
 * Converts JSON objects with snake_case keys to DordeMexArchiveMemberRowDto and back. fromJson
 * matches each key against a fixed name table and decodes its value with the delegate adapter for
 * its type. It also records in an integer bit mask which defaulted constructor parameters were
 * seen. If every defaulted parameter appeared, it calls the primary constructor; otherwise it
 * reflectively calls the Kotlin defaults constructor with the mask, so absent parameters take
 * their declared defaults. That reflected constructor is cached in a field shared by all calls,
 * and toJson writes all fourteen properties back under the same keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for DordeMexArchiveMemberRowDto. It maps the snake_case JSON names to constructor
 * parameters. When some defaulted fields are absent, it builds the object through the Kotlin
 * defaults constructor.
 */
class DordeMexArchiveMemberRowDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexArchiveMemberRowDto>() {
  /**
   * Order matters: selectName returns a key's position in this table, so index n picks case n in
   * fromJson, clears bit n of the mask and matches the n-th constructor parameter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id",
      "user_nick_name", "user_avatar", "earned_ticket", "total_hours", "days_met",
      "wallet_paid_fud_cents", "agency_reward_fud_cents", "special_id_code", "broker_id",
      "broker_name", "achieved_target_title", "broker_share_fud_cents",
      "owner_share_fud_cents")

  /**
   * Each delegate adapter is resolved once from the supplied Moshi and shared by every field of
   * its type; intAdapter, for example, serves user_id, earned_ticket, days_met and
   * wallet_paid_fud_cents.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "userNickName")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "totalHours")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "agencyRewardFudCents")

  /**
   * Looked up with the boxed type, so a JSON null for broker_id decodes to null instead of
   * failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "brokerId")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "brokerShareFudCents")

  @Volatile
  private var constructorRef: Constructor<DordeMexArchiveMemberRowDto>? = null

  /**
   * Capacity 49 is the exact result length: 21 characters of prefix, 27 of the class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("DordeMexArchiveMemberRowDto").append(')')
    }

  override fun fromJson(reader: JsonReader): DordeMexArchiveMemberRowDto {
    var userId: Int? = null
    var userNickName: String? = null
    var userAvatar: String? = null
    // Non-null primitive slots start at 0, 0.0 or 0L rather than null because the reflective path
    // passes them into primitive parameters, where a null would make newInstance fail; while a
    // field's mask bit is still set, the defaults constructor ignores the value passed.
    var earnedTicket: Int? = 0
    var totalHours: Double? = 0.0
    var daysMet: Int? = 0
    var walletPaidFudCents: Int? = 0
    var agencyRewardFudCents: Long? = 0L
    var specialIdCode: String? = null
    var brokerId: Int? = null
    var brokerName: String? = null
    var achievedTargetTitle: String? = null
    var brokerShareFudCents: Long? = null
    var ownerShareFudCents: Long? = 0L
    // -1 has all 32 bits set, and each defaulted field that appears clears its own bit; user_id
    // has no default, so bit 0 is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and clearing an already cleared bit changes
      // nothing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> 
          // Won't be null
          userId = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userId", "user_id", reader)
        1 -> {
          userNickName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          userAvatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // A JSON null for a non-null field throws rather than falling back to the default; only
          // an absent key leaves the default in play.
          earnedTicket = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("earnedTicket", "earned_ticket", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          totalHours = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("totalHours", "total_hours", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          daysMet = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("daysMet", "days_met", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          walletPaidFudCents = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("walletPaidFudCents", "wallet_paid_fud_cents", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          agencyRewardFudCents = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("agencyRewardFudCents", "agency_reward_fud_cents", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          specialIdCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          brokerId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          brokerName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          achievedTargetTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          brokerShareFudCents = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          // Won't be null
          ownerShareFudCents = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("ownerShareFudCents", "owner_share_fud_cents", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffc001 is -1 with bits 1 to 13 cleared, so it matches only when every defaulted key was
    // read. For example, a body with just user_id and days_met leaves mask0 at 0xffffffdf, and the
    // else branch builds the object with the twelve other defaults; a missing user_id throws
    // missingProperty in either branch.
    if (mask0 == 0xffffc001.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      return DordeMexArchiveMemberRowDto(
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
        userNickName = userNickName,
        userAvatar = userAvatar,
        earnedTicket = earnedTicket!!,
        totalHours = totalHours!!,
        daysMet = daysMet!!,
        walletPaidFudCents = walletPaidFudCents!!,
        agencyRewardFudCents = agencyRewardFudCents!!,
        specialIdCode = specialIdCode,
        brokerId = brokerId,
        brokerName = brokerName,
        achievedTargetTitle = achievedTargetTitle,
        brokerShareFudCents = brokerShareFudCents,
        ownerShareFudCents = ownerShareFudCents!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          DordeMexArchiveMemberRowDto::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
          String::class.java, String::class.java, Long::class.javaObjectType,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Arguments follow declaration order, then the mask and null for the marker parameter; the
      // lookup above uses boxed Int and Long for broker_id and broker_share_fud_cents because
      // those parameters are nullable.
      return localConstructor.newInstance(
          userId ?: throw Util.missingProperty("userId", "user_id", reader),
          userNickName,
          userAvatar,
          earnedTicket,
          totalHours,
          daysMet,
          walletPaidFudCents,
          agencyRewardFudCents,
          specialIdCode,
          brokerId,
          brokerName,
          achievedTargetTitle,
          brokerShareFudCents,
          ownerShareFudCents,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the keys in the same order as the options table, so a decoded object round-trips under
   * identical names.
   */
  override fun toJson(writer: JsonWriter, value_: DordeMexArchiveMemberRowDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    intAdapter.toJson(writer, value_.userId)
    writer.name("user_nick_name")
    nullableStringAdapter.toJson(writer, value_.userNickName)
    writer.name("user_avatar")
    nullableStringAdapter.toJson(writer, value_.userAvatar)
    writer.name("earned_ticket")
    intAdapter.toJson(writer, value_.earnedTicket)
    writer.name("total_hours")
    doubleAdapter.toJson(writer, value_.totalHours)
    writer.name("days_met")
    intAdapter.toJson(writer, value_.daysMet)
    writer.name("wallet_paid_fud_cents")
    intAdapter.toJson(writer, value_.walletPaidFudCents)
    writer.name("agency_reward_fud_cents")
    longAdapter.toJson(writer, value_.agencyRewardFudCents)
    writer.name("special_id_code")
    nullableStringAdapter.toJson(writer, value_.specialIdCode)
    writer.name("broker_id")
    nullableIntAdapter.toJson(writer, value_.brokerId)
    writer.name("broker_name")
    nullableStringAdapter.toJson(writer, value_.brokerName)
    writer.name("achieved_target_title")
    nullableStringAdapter.toJson(writer, value_.achievedTargetTitle)
    writer.name("broker_share_fud_cents")
    nullableLongAdapter.toJson(writer, value_.brokerShareFudCents)
    writer.name("owner_share_fud_cents")
    longAdapter.toJson(writer, value_.ownerShareFudCents)
    writer.endObject()
  }
}
