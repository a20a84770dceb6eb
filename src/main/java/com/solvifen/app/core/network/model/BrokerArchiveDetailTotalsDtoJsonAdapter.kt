/*
 * Converts BrokerArchiveDetailTotalsDto to and from JSON, using one shared Int adapter for both
 * counts and a Long adapter for the cents amount. fromJson clears one bit in mask0 for each key it
 * sees. If all three keys appear, it calls the constructor directly. Otherwise it passes the mask
 * to Kotlin's defaults constructor, looked up once and cached, so missing keys become 0 or 0L.
 * Unknown keys are skipped, and JSON nulls throw.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BrokerArchiveDetailTotalsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BrokerArchiveDetailTotalsDto>() {
  /**
   * The indices 0 to 2 returned by selectName map to the when branches below in this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("members_count", "achieved_count",
      "broker_paid_fud_cents")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "membersCount")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "brokerPaidFudCents")

  @Volatile
  private var constructorRef: Constructor<BrokerArchiveDetailTotalsDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("BrokerArchiveDetailTotalsDto").append(')') }

  override fun fromJson(reader: JsonReader): BrokerArchiveDetailTotalsDto {
    var membersCount: Int? = 0
    var achievedCount: Int? = 0
    var brokerPaidFudCents: Long? = 0L
    // mask0 starts with all bits set, and clearing bits 0, 1 and 2 gives -8, whose low three bits
    // are zero.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          membersCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("membersCount", "members_count", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          achievedCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("achievedCount", "achieved_count", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          brokerPaidFudCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("brokerPaidFudCents", "broker_paid_fud_cents", reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three property bits cleared: every property was present in the JSON.
    if (mask0 == -8) {
      return BrokerArchiveDetailTotalsDto(
        membersCount = membersCount!!,
        achievedCount = achievedCount!!,
        brokerPaidFudCents = brokerPaidFudCents!!
      )
    } else {
      // Example: if only members_count is present, mask0 is -1 and not 1, which is -2. Bits 1 and
      // 2 stay set, so achievedCount becomes 0 and brokerPaidFudCents becomes 0L.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BrokerArchiveDetailTotalsDto> = this.constructorRef ?:
          BrokerArchiveDetailTotalsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The final null is the DefaultConstructorMarker argument that the synthetic constructor
      // requires.
      return localConstructor.newInstance(
        membersCount,
        achievedCount,
        brokerPaidFudCents,
        mask0,
        null
      )
    }
  }

  /**
   * Writes all three keys in declaration order, using the same JSON names as the options list.
   */
  override fun toJson(writer: JsonWriter, value_: BrokerArchiveDetailTotalsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("members_count")
    intAdapter.toJson(writer, value_.membersCount)
    writer.name("achieved_count")
    intAdapter.toJson(writer, value_.achievedCount)
    writer.name("broker_paid_fud_cents")
    longAdapter.toJson(writer, value_.brokerPaidFudCents)
    writer.endObject()
  }
}
