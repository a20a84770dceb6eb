/*
 * Converts BrokerArchiveDetailDto to and from JSON, handing each of the four keys to a child
 * adapter built from the Moshi instance at construction. fromJson reads the object in one pass and
 * records in a bitmask which keys appeared. If all four appeared, it calls the primary
 * constructor. Otherwise it uses Kotlin's synthetic defaults constructor, looked up by reflection
 * and cached, so absent keys get their declared defaults. toJson always writes the four keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BrokerArchiveDetailDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BrokerArchiveDetailDto>() {
  /**
   * selectName returns the position of the name in this list, so this order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("period", "items", "total",
      "totals")

  private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
      moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "period")

  private val listOfBrokerArchiveMemberRowDtoAdapter:
      JsonAdapter<List<BrokerArchiveMemberRowDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BrokerArchiveMemberRowDto::class.java), emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "total")

  private val brokerArchiveDetailTotalsDtoAdapter: JsonAdapter<BrokerArchiveDetailTotalsDto> =
      moshi.adapter(BrokerArchiveDetailTotalsDto::class.java, emptySet(), "totals")

  @Volatile
  private var constructorRef: Constructor<BrokerArchiveDetailDto>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("BrokerArchiveDetailDto").append(')') }

  override fun fromJson(reader: JsonReader): BrokerArchiveDetailDto {
    var period: DordeMexPeriodDto? = null
    var items: List<BrokerArchiveMemberRowDto>? = null
    var total: Int? = 0
    var totals: BrokerArchiveDetailTotalsDto? = null
    // A set bit n means property n has not been seen yet, and starting from -1 every bit is set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          period = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        // An explicit JSON null for items, total or totals throws, while period alone accepts
        // null. A repeated key overwrites the earlier value.
        1 -> {
          items = listOfBrokerArchiveMemberRowDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          totals = brokerArchiveDetailTotalsDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("totals", "totals", reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four property bits cleared: every property was present in the JSON.
    if (mask0 == -16) {
      return BrokerArchiveDetailDto(
        period = period,
        items = items!!,
        total = total!!,
        totals = totals!!
      )
    } else {
      // Example: JSON holding only items and total leaves mask0 as -1 and not 2 and not 4, which
      // is -7. Bits 0 and 3 stay set, so the constructor uses the defaults null for period and
      // BrokerArchiveDetailTotalsDto() for totals.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BrokerArchiveDetailDto> = this.constructorRef ?:
          BrokerArchiveDetailDto::class.java.getDeclaredConstructor(DordeMexPeriodDto::class.java,
          List::class.java, Int::class.javaPrimitiveType,
          BrokerArchiveDetailTotalsDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker parameter. Locals such as items are
      // ignored wherever their mask bit is still set.
      return localConstructor.newInstance(
        period,
        items,
        total,
        totals,
        mask0,
        null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, so nullable uses need a nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: BrokerArchiveDetailDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("period")
    nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.period)
    writer.name("items")
    listOfBrokerArchiveMemberRowDtoAdapter.toJson(writer, value_.items)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("totals")
    brokerArchiveDetailTotalsDtoAdapter.toJson(writer, value_.totals)
    writer.endObject()
  }
}
