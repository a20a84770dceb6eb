/*
 * Reads and writes BrokerArchiveTotalsDto as a JSON object with three keys. A three-bit mask
 * records which keys were read. A complete object goes straight to the constructor, and a partial
 * one goes through a cached reflective default-arguments constructor. Both count fields share one
 * primitive int adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BrokerArchiveTotalsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BrokerArchiveTotalsDto>() {
  /**
   * Option indexes 0 to 2 match the when branches in fromJson; unknown keys give -1 and are
   * skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("members_count",
      "broker_paid_fud_cents", "achieved_count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      setOf(), "membersCount")

  /**
   * Uses the boxed Integer type so achieved_count can decode and encode as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "achievedCount")

  @Volatile
  private var constructorRef: Constructor<BrokerArchiveTotalsDto>? = null

  /**
   * 44 is the exact length of the returned string: 21 characters of prefix, 22 of the class name
   * and the closing parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("BrokerArchiveTotalsDto").append(')') }

  public override fun fromJson(reader: JsonReader): BrokerArchiveTotalsDto {
    var membersCount: Int? = 0
    var brokerPaidFudCents: Int? = 0
    var achievedCount: Int? = null
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // members_count
          membersCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("membersCount", "members_count", reader)
          mask = mask and (1.inv())
        }
        1 -> {
          // broker_paid_fud_cents
          brokerPaidFudCents = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("brokerPaidFudCents", "broker_paid_fud_cents", reader)
          mask = mask and (2.inv())
        }
        2 -> {
          // achieved_count
          achievedCount = nullableIntAdapter.fromJson(reader)
          // A null achieved_count clears bit 2 just as a number does; the field ends up null
          // either way.
          mask = mask and (4.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has the low three bits cleared. Example: {"members_count": 5} leaves mask
    // 0xfffffffe, so the constructor below sets brokerPaidFudCents to its default 0 and
    // achievedCount to null.
    if (mask == 0xfffffff8.toInt()) {
      // All parameters with defaults are set
      @Suppress("UNCHECKED_CAST")
      return BrokerArchiveTotalsDto(
        membersCount = membersCount!!,
        brokerPaidFudCents = brokerPaidFudCents!!,
        achievedCount = achievedCount
      )
    }
    // The parameter list mirrors the DTO: two primitive ints, a boxed Integer, then the mask and
    // the marker slot that newInstance fills with null.
    val localConstructor: Constructor<BrokerArchiveTotalsDto> = this.constructorRef ?:
        BrokerArchiveTotalsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        membersCount,
        brokerPaidFudCents,
        achievedCount,
        mask,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BrokerArchiveTotalsDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("members_count")
    intAdapter.toJson(writer, value_.membersCount)
    writer.name("broker_paid_fud_cents")
    intAdapter.toJson(writer, value_.brokerPaidFudCents)
    writer.name("achieved_count")
    // With serializeNulls off on the writer, a null achievedCount drops the achieved_count key
    // from the output.
    nullableIntAdapter.toJson(writer, value_.achievedCount)
    writer.endObject()
  }
}
