/*
 * Converts DordeMexPeriodTotalsDto to and from JSON, where every property has a default value.
 * fromJson keeps a bitmask with one bit per property and clears a bit when its key is read. When
 * all six keys were read, it calls the normal constructor. Otherwise it looks up the defaults
 * constructor by reflection, caches it in constructorRef, and passes the mask so missing
 * properties take their defaults. toJson always writes all six keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexPeriodTotalsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexPeriodTotalsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("members_count",
      "total_earned_ticket", "total_hours", "users_paid_fud_cents", "agency_paid_fud_cents",
      "achieved_count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "membersCount")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "totalEarnedTicket")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "totalHours")

  /**
   * The boxed Int type lets a JSON null come through as null for achievedCount, while the other
   * Int and Long adapters reject null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "achievedCount")

  /**
   * Volatile makes a constructor cached by one thread visible to the others; two first calls at
   * once may both look it up, which just repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DordeMexPeriodTotalsDto>? = null

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("DordeMexPeriodTotalsDto").append(')') }

  public override fun fromJson(reader: JsonReader): DordeMexPeriodTotalsDto {
    var membersCount: Int? = 0
    var totalEarnedTicket: Long? = 0L
    var totalHours: Double? = 0.0
    var usersPaidFudCents: Long? = 0L
    var agencyPaidFudCents: Long? = 0L
    var achievedCount: Int? = null
    // -1 has all 32 bits set; a bit still set at the end marks a parameter the constructor must
    // fill with its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          membersCount = this.intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("membersCount", "members_count", reader)
          // Bit 0x01 matches options index 0, and each branch below clears the bit of its own
          // index.
          mask0 = mask0 and (0x01.inv())
        }
        1 -> {
          totalEarnedTicket = this.longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("totalEarnedTicket", "total_earned_ticket", reader)
          mask0 = mask0 and (0x02.inv())
        }
        2 -> {
          totalHours = this.doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("totalHours", "total_hours", reader)
          mask0 = mask0 and (0x04.inv())
        }
        3 -> {
          usersPaidFudCents = this.longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("usersPaidFudCents", "users_paid_fud_cents", reader)
          mask0 = mask0 and (0x08.inv())
        }
        4 -> {
          agencyPaidFudCents = this.longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("agencyPaidFudCents", "agency_paid_fud_cents", reader)
          mask0 = mask0 and (0x10.inv())
        }
        5 -> {
          // There is no null check here: both an explicit JSON null and a missing key leave
          // achievedCount null, but only the former clears bit 0x20.
          achievedCount = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (0x20.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
          // $mask is unchanged to retain the value of optional properties with default values
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with its low six bits cleared, meaning every key was seen. If only
    // total_hours is missing, the mask stays 0xffffffc4, and the reflective path supplies 0.0 for
    // it.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DordeMexPeriodTotalsDto(
          membersCount = membersCount!!,
          totalEarnedTicket = totalEarnedTicket!!,
          totalHours = totalHours!!,
          usersPaidFudCents = usersPaidFudCents!!,
          agencyPaidFudCents = agencyPaidFudCents!!,
          achievedCount = achievedCount
      )
    }
    // Reflectively invoke the synthetic defaults constructor (token is a DefaultConstructorMarker)
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<DordeMexPeriodTotalsDto> = this.constructorRef ?:
        DordeMexPeriodTotalsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Double::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask comes after the six values, then null for the marker parameter; the order must
    // match the parameter types passed to getDeclaredConstructor above.
    return localConstructor.newInstance(
        membersCount,
        totalEarnedTicket,
        totalHours,
        usersPaidFudCents,
        agencyPaidFudCents,
        achievedCount,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DordeMexPeriodTotalsDto?) {
    // A null DTO is rejected instead of being written as JSON null; wrap the adapter with
    // nullSafe() to allow null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("members_count")
    this.intAdapter.toJson(writer, value_.membersCount)
    writer.name("total_earned_ticket")
    this.longAdapter.toJson(writer, value_.totalEarnedTicket)
    writer.name("total_hours")
    this.doubleAdapter.toJson(writer, value_.totalHours)
    writer.name("users_paid_fud_cents")
    this.longAdapter.toJson(writer, value_.usersPaidFudCents)
    writer.name("agency_paid_fud_cents")
    this.longAdapter.toJson(writer, value_.agencyPaidFudCents)
    writer.name("achieved_count")
    // A null achievedCount is written as an explicit JSON null, so the key is present even when
    // there is no value.
    this.nullableIntAdapter.toJson(writer, value_.achievedCount)
    writer.endObject()
  }
}
