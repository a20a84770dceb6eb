/*
 * Converts BrokerEarningsLastPeriodDto to and from a JSON object with Moshi adapters that are
 * resolved once per field type. fromJson matches keys against a fixed name table and records in a
 * bit mask which fields appeared. It then builds the object through the primary constructor, or
 * through Kotlin's defaults constructor when any key was absent. toJson writes the five fields in
 * a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for [BrokerEarningsLastPeriodDto].
 *
 * @param moshi The [com.squareup.moshi.Moshi] instance used to create adapters for nested types.
 */
public class BrokerEarningsLastPeriodDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<BrokerEarningsLastPeriodDto>() {
  /**
   * This order fixes the indices that selectName returns, 0 for period through 4 for paid_at, and
   * these must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("period",
      "agency_reward_fud_cents", "broker_paid_fud_cents", "achieved_count", "paid_at")

  private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
      moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "period")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "agencyRewardFudCents")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "achievedCount")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "paidAt")

  @Volatile
  private var constructorRef: Constructor<BrokerEarningsLastPeriodDto>? = null

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("BrokerEarningsLastPeriodDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): BrokerEarningsLastPeriodDto {
    var period: DordeMexPeriodDto? = null
    var agencyRewardFudCents: Long = 0L
    var brokerPaidFudCents: Long = 0L
    var achievedCount: Int = 0
    var paidAt: Long? = null
    // Starts with all bits set; each field read clears its own bit, from bit 0 for period to bit 4
    // for paid_at, so a bit still set marks a key absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          period = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for this non-null field raises an error naming both the property and the
          // key, rather than falling back to the default.
          agencyRewardFudCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agencyRewardFudCents",
              "agency_reward_fud_cents", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          brokerPaidFudCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokerPaidFudCents",
              "broker_paid_fud_cents", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          achievedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("achievedCount",
              "achieved_count", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          paidAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested objects included, so an unknown key of any
          // shape is ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has bits 0 to 4 cleared, meaning all five keys were read; if only period and
    // paid_at arrive, mask0 is 0xffffffee and the else branch runs.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BrokerEarningsLastPeriodDto(
          period = period,
          agencyRewardFudCents = agencyRewardFudCents!!,
          brokerPaidFudCents = brokerPaidFudCents!!,
          achievedCount = achievedCount!!,
          paidAt = paidAt
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazy-cached)
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          BrokerEarningsLastPeriodDto::class.java.getDeclaredConstructor(DordeMexPeriodDto::class.java,
              Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Long::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Arguments are the five fields, then the mask, whose set bits select each declared default,
      // then a null marker; with 0xffffffee, both cent fields and achievedCount become 0.
      return localConstructor.newInstance(
          period,
          agencyRewardFudCents,
          brokerPaidFudCents,
          achievedCount,
          paidAt,
          mask0,
          null, // DefaultConstructorMarker
      )
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: BrokerEarningsLastPeriodDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All five names are written; for a null period or paid_at, the writer's serializeNulls
    // setting decides whether the pair appears.
    writer.beginObject()
    writer.name("period")
    nullableDordeMexPeriodDtoAdapter.toJson(writer, value.period)

    writer.name("agency_reward_fud_cents")
    longAdapter.toJson(writer, value.agencyRewardFudCents)

    writer.name("broker_paid_fud_cents")
    longAdapter.toJson(writer, value.brokerPaidFudCents)

    writer.name("achieved_count")
    intAdapter.toJson(writer, value.achievedCount)

    writer.name("paid_at")
    nullableLongAdapter.toJson(writer, value.paidAt)

    writer.endObject()
  }
}
