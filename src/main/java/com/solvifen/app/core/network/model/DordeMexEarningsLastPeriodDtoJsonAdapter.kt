/*
 * Converts the last-period earnings JSON object to and from DordeMexEarningsLastPeriodDto.
 * fromJson decodes each key with the period, Long or nullable Long adapter and clears that field's
 * bit in mask0. When all six keys were read, it calls the constructor directly; otherwise it
 * passes the mask to the default-aware constructor, looked up once and cached in constructorRef.
 * toJson writes the six keys back in option order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for DordeMexEarningsLastPeriodDto; absent keys take the data class defaults
 * through the synthetic constructor.
 */
public class DordeMexEarningsLastPeriodDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexEarningsLastPeriodDto>() {
  /**
   * Positions 0 to 5 must line up with the when branches and the mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("period",
      "agency_reward_fud_cents", "brokers_paid_fud_cents", "owner_paid_fud_cents",
      "users_paid_fud_cents", "paid_at")

  private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
      moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "period")

  /**
   * Shared by all four cent fields; the name passed here is only that of the first.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "agencyRewardFudCents")

  /**
   * Uses the boxed Long type, so a JSON null for paid_at comes back as null instead of an error.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "paidAt")

  @Volatile
  private var constructorRef: Constructor<DordeMexEarningsLastPeriodDto>? = null

  /**
   * 51 is 21 for "GeneratedJsonAdapter(", plus 29 for the class name, plus 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("DordeMexEarningsLastPeriodDto").append(')') }

  public override fun fromJson(reader: JsonReader): DordeMexEarningsLastPeriodDto {
    var period: DordeMexPeriodDto? = null
    // These 0L values are used only when their key is read; otherwise mask0 makes the constructor
    // apply its own default.
    var agencyRewardFudCents: Long? = 0L
    var brokersPaidFudCents: Long? = 0L
    var ownerPaidFudCents: Long? = 0L
    var usersPaidFudCents: Long? = 0L
    var paidAt: Long? = null
    // The low six bits track the six fields; a set bit means the key never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          period = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          // A null for any cent amount throws with both the Kotlin and JSON names instead of
          // falling back to 0.
          agencyRewardFudCents = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("agencyRewardFudCents", "agency_reward_fud_cents", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          brokersPaidFudCents = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("brokersPaidFudCents", "brokers_paid_fud_cents", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          ownerPaidFudCents = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("ownerPaidFudCents", "owner_paid_fud_cents", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          usersPaidFudCents = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("usersPaidFudCents", "users_paid_fud_cents", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          // A present null clears bit 5 like any value, so paidAt ends up null either way.
          paidAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
      }
    }
    reader.endObject()
    // Six cleared bits leave 0xffffffc0. For example, JSON with only period and paid_at clears
    // bits 0 and 5, giving 0xffffffde, so the cent fields take their 0L defaults through the else
    // branch.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DordeMexEarningsLastPeriodDto(
        period = period,
        agencyRewardFudCents = agencyRewardFudCents as Long,
        brokersPaidFudCents = brokersPaidFudCents as Long,
        ownerPaidFudCents = ownerPaidFudCents as Long,
        usersPaidFudCents = usersPaidFudCents as Long,
        paidAt = paidAt,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (includes param defaults)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DordeMexEarningsLastPeriodDto> =
          this.constructorRef ?:
          DordeMexEarningsLastPeriodDto::class.java.getDeclaredConstructor(DordeMexPeriodDto::class.java,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 follows the six values so that its set bits pick defaults; the trailing null fills
      // the marker parameter.
      return localConstructor.newInstance(
          period,
          agencyRewardFudCents,
          brokersPaidFudCents,
          ownerPaidFudCents,
          usersPaidFudCents,
          paidAt,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every field in option order. Because period and paid_at may be null, whether those
   * names appear depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: DordeMexEarningsLastPeriodDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("period")
    nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.period)
    writer.name("agency_reward_fud_cents")
    longAdapter.toJson(writer, value_.agencyRewardFudCents)
    writer.name("brokers_paid_fud_cents")
    longAdapter.toJson(writer, value_.brokersPaidFudCents)
    writer.name("owner_paid_fud_cents")
    longAdapter.toJson(writer, value_.ownerPaidFudCents)
    writer.name("users_paid_fud_cents")
    longAdapter.toJson(writer, value_.usersPaidFudCents)
    writer.name("paid_at")
    nullableLongAdapter.toJson(writer, value_.paidAt)
    writer.endObject()
  }
}
