/*
 * Converts between the JSON form of one member row and DordeMexMemberItemDto, in both directions.
 * fromJson reads keys in any order, matches each against a fixed name table, and records in a
 * bitmask which defaulted properties it saw. When every one of them is present it calls the
 * primary constructor directly; otherwise it calls a reflective constructor that fills in the
 * declared defaults. toJson writes every property back under its snake_case key in a fixed order.
 * Fields of the same type share one adapter taken from the Moshi instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DordeMexMemberItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexMemberItemDto>() {
  /**
   * The position of each name here selects the matching branch in fromJson, so index n must stay
   * paired with branch n and with mask bit n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "user_nick_name",
      "user_avatar", "status", "earned_ticket", "joined_at", "special_id_code", "total_hours",
      "days_met", "achieved_target_title", "broker_id", "broker_name")

  /**
   * Shared by userId and earnedTicket, and it rejects nulls, so a JSON null for either key makes
   * fromJson throw.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "userNickName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "joinedAt")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "totalHours")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "daysMet")

  @Volatile
  private var constructorRef: Constructor<DordeMexMemberItemDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DordeMexMemberItemDto)"

  override fun fromJson(reader: JsonReader): DordeMexMemberItemDto {
    // All bits start set. Reading a defaulted property at options index n clears bit n, so bit 0
    // (userId) is never cleared. Any bit still set later tells the defaults constructor to use
    // that property's declared default.
    var localMask = -1
    var userId: Int? = null
    var userNickName: String? = null
    var userAvatar: String? = null
    var status: String? = null
    var earnedTicket: Int? = 0
    var joinedAt: Long? = null
    var specialIdCode: String? = null
    var totalHours: Double? = null
    var daysMet: Int? = null
    var achievedTargetTitle: String? = null
    var brokerId: Int? = null
    var brokerName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not in options are skipped along with their values. A repeated known key
          // overwrites the value read earlier.
          reader.skipName()
          reader.skipValue()
        }
        0 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "user_id", reader)
        1 -> {
          userNickName = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0xfffffffd.toInt()
        }
        2 -> {
          userAvatar = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0xfffffffb.toInt()
        }
        // A JSON null for status throws, while a missing status key falls back to the empty-string
        // default.
        3 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "status", reader)
          localMask = localMask and 0xfffffff7.toInt()
        }
        4 -> {
          earnedTicket = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("earnedTicket",
              "earned_ticket", reader)
          localMask = localMask and 0xffffffef.toInt()
        }
        5 -> {
          joinedAt = nullableLongAdapter.fromJson(reader)
          localMask = localMask and 0xffffffdf.toInt()
        }
        6 -> {
          specialIdCode = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0xffffffbf.toInt()
        }
        7 -> {
          totalHours = nullableDoubleAdapter.fromJson(reader)
          localMask = localMask and 0xffffff7f.toInt()
        }
        8 -> {
          daysMet = nullableIntAdapter.fromJson(reader)
          localMask = localMask and 0xfffffeff.toInt()
        }
        9 -> {
          achievedTargetTitle = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0xfffffdff.toInt()
        }
        10 -> {
          brokerId = nullableIntAdapter.fromJson(reader)
          localMask = localMask and 0xfffffbff.toInt()
        }
        11 -> {
          brokerName = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0xfffff7ff.toInt()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xfffff001 means bits 1 through 11 are all cleared, so every defaulted key was present. For
    // example, a body with only user_id and status leaves 0xfffffff7, which fails this test and
    // takes the reflective path.
    if (localMask == 0xfffff001.toInt()) {
      // A missing user_id throws missingProperty here; an explicit null for it has already thrown
      // unexpectedNull in the loop.
      val localUserId = userId ?: throw Util.missingProperty("userId", "user_id", reader)
      // status!! and earnedTicket!! cannot fail on this path, because their bits are cleared only
      // after each received a non-null value.
      return DordeMexMemberItemDto(
          userId = localUserId,
          userNickName = userNickName,
          userAvatar = userAvatar,
          status = status!!,
          earnedTicket = earnedTicket!!,
          joinedAt = joinedAt,
          specialIdCode = specialIdCode,
          totalHours = totalHours,
          daysMet = daysMet,
          achievedTargetTitle = achievedTargetTitle,
          brokerId = brokerId,
          brokerName = brokerName
      )
    } else {
      // Parameter types must match the data class's primary constructor exactly, including
      // primitive versus boxed Int. The twelve properties are followed by the Int mask and the
      // marker type.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          DordeMexMemberItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Long::class.javaObjectType, String::class.java, Double::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      val localUserId = userId ?: throw Util.missingProperty("userId", "user_id", reader)
      // Properties whose bits remain set in localMask take their declared defaults, so a missing
      // status becomes an empty string and a missing earned_ticket becomes 0. The trailing null
      // fills the marker slot.
      return localConstructor.newInstance(localUserId, userNickName, userAvatar, status, earnedTicket,
          joinedAt, specialIdCode, totalHours, daysMet, achievedTargetTitle, brokerId, brokerName,
          localMask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: DordeMexMemberItemDto?) {
    // Null values can only be written through a nullSafe wrapper around this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All twelve names are written in declaration order. Null values are handed to the writer, and
    // the writer's own null setting decides whether they appear.
    writer.beginObject()
    writer.name("user_id")
    intAdapter.toJson(writer, value_.userId)
    writer.name("user_nick_name")
    nullableStringAdapter.toJson(writer, value_.userNickName)
    writer.name("user_avatar")
    nullableStringAdapter.toJson(writer, value_.userAvatar)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("earned_ticket")
    intAdapter.toJson(writer, value_.earnedTicket)
    writer.name("joined_at")
    nullableLongAdapter.toJson(writer, value_.joinedAt)
    writer.name("special_id_code")
    nullableStringAdapter.toJson(writer, value_.specialIdCode)
    writer.name("total_hours")
    nullableDoubleAdapter.toJson(writer, value_.totalHours)
    writer.name("days_met")
    nullableIntAdapter.toJson(writer, value_.daysMet)
    writer.name("achieved_target_title")
    nullableStringAdapter.toJson(writer, value_.achievedTargetTitle)
    writer.name("broker_id")
    nullableIntAdapter.toJson(writer, value_.brokerId)
    writer.name("broker_name")
    nullableStringAdapter.toJson(writer, value_.brokerName)
    writer.endObject()
  }
}
