/*
 * Reads and writes HostEarningsSummaryDto as JSON with Moshi. fromJson walks the object's keys
 * once, filling locals and clearing a bit in mask0 for each optional field it sees. It then builds
 * the object either directly or through Kotlin's default-argument constructor. toJson writes all
 * five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class HostEarningsSummaryDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HostEarningsSummaryDto>() {
  /**
   * This order fixes the indices selectName returns in fromJson: 0 for from_ts through 4 for
   * supporters, and -1 for any key not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("from_ts", "to_ts", "total",
      "by_kind", "supporters")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "fromTs")

  private val hostEarningsByKindDtoAdapter: JsonAdapter<HostEarningsByKindDto> =
      moshi.adapter(HostEarningsByKindDto::class.java, emptySet(), "byKind")

  private val listOfHostSupporterDtoAdapter: JsonAdapter<List<HostSupporterDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HostSupporterDto::class.java),
      emptySet(), "supporters")

  /**
   * Holds the default-argument constructor, looked up by reflection on the first read that lacks
   * an optional field and reused after that; concurrent first reads may each look it up and store
   * it.
   */
  @Volatile
  private var constructorRef: Constructor<HostEarningsSummaryDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(HostEarningsSummaryDto)"

  override fun fromJson(reader: JsonReader): HostEarningsSummaryDto {
    var fromTs: Long? = null
    var toTs: Long? = null
    var total: Long = 0L
    var byKind: HostEarningsByKindDto? = null
    var supporters: List<HostSupporterDto>? = null
    // Starts with all bits set. Bits 2, 3 and 4 stand for total, by_kind and supporters, and each
    // is cleared once its key is read, so a set bit tells the constructor to use that default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> fromTs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromTs", "from_ts",
            reader)
        1 -> toTs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toTs", "to_ts",
            reader)
        2 -> {
          total = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          // Clears bit 2 (value 4); an explicit JSON null throws instead of falling back to 0.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          byKind = hostEarningsByKindDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("byKind", "by_kind", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          supporters = listOfHostSupporterDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supporters", "supporters", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared, meaning all optional keys were present, so
    // byKind and supporters are non-null here. A missing from_ts or to_ts throws on either branch.
    if (mask0 == 0xffffffe3.toInt()) {
      return HostEarningsSummaryDto(
        fromTs = fromTs ?: throw Util.missingProperty("fromTs", "from_ts", reader),
        toTs = toTs ?: throw Util.missingProperty("toTs", "to_ts", reader),
        total = total,
        byKind = byKind!!,
        supporters = supporters!!
      )
    } else {
      // Example: JSON with only from_ts, to_ts and total leaves mask0 at 0xfffffffb, so by_kind
      // and supporters take their defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HostEarningsSummaryDto> =
          this.constructorRef ?:
          HostEarningsSummaryDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          HostEarningsByKindDto::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameters, then the mask and a null marker; a null byKind
      // or supporters is replaced by its default because its bit is still set.
      return localConstructor.newInstance(
        fromTs ?: throw Util.missingProperty("fromTs", "from_ts", reader),
        toTs ?: throw Util.missingProperty("toTs", "to_ts", reader),
        total,
        byKind,
        supporters,
        mask0,
        null
      )
    }
  }

  /**
   * Since every field is written, reading this output back always takes the direct-constructor
   * branch.
   */
  override fun toJson(writer: JsonWriter, value_: HostEarningsSummaryDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from_ts")
    longAdapter.toJson(writer, value_.fromTs)
    writer.name("to_ts")
    longAdapter.toJson(writer, value_.toTs)
    writer.name("total")
    longAdapter.toJson(writer, value_.total)
    writer.name("by_kind")
    hostEarningsByKindDtoAdapter.toJson(writer, value_.byKind)
    writer.name("supporters")
    listOfHostSupporterDtoAdapter.toJson(writer, value_.supporters)
    writer.endObject()
  }
}
