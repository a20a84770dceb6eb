/*
 * Converts between JSON objects with snake_case keys and DordeMexArchiveDetailDto through Moshi.
 * The constructor builds one delegate adapter per property type. fromJson reads keys in any order
 * and records in a bit mask which defaulted keys appeared. It then calls the constructor directly,
 * or, when any defaulted key is absent, calls a cached reflective defaults constructor. toJson
 * writes the seven keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexArchiveDetailDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexArchiveDetailDto>() {
  /**
   * Each name's position here is the branch number selectName returns in fromJson, so reordering
   * these strings means renumbering those branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of(
          "agency_id",
          "target_system",
          "period",
          "totals",
          "items",
          "total",
          "brokers",
      )

  /**
   * Shared by agency_id and total. A JSON null for either throws in fromJson rather than becoming
   * zero, while an absent key leaves its default to apply.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "agencyId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "targetSystem")

  private val dordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto> =
      moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "period")

  private val dordeMexArchiveTotalsDtoAdapter: JsonAdapter<DordeMexArchiveTotalsDto> =
      moshi.adapter(DordeMexArchiveTotalsDto::class.java, emptySet(), "totals")

  private val listOfDordeMexArchiveMemberRowDtoAdapter: JsonAdapter<List<DordeMexArchiveMemberRowDto>> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java, DordeMexArchiveMemberRowDto::class.java),
          emptySet(),
          "items",
      )

  private val listOfDordeMexEarningsBrokerShareDtoAdapter: JsonAdapter<List<DordeMexEarningsBrokerShareDto>> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java, DordeMexEarningsBrokerShareDto::class.java),
          emptySet(),
          "brokers",
      )

  /**
   * Looked up on the first read that lacks a defaulted key, then reused. Concurrent first reads
   * may each perform the lookup, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<DordeMexArchiveDetailDto>? = null

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("DordeMexArchiveDetailDto").append(')')
  }

  override fun fromJson(reader: JsonReader): DordeMexArchiveDetailDto {
    var agencyId: Int = 0
    var targetSystem: String? = null
    var period: DordeMexPeriodDto? = null
    var totals: DordeMexArchiveTotalsDto? = null
    var items: List<DordeMexArchiveMemberRowDto>? = null
    var total: Int = 0
    var brokers: List<DordeMexEarningsBrokerShareDto>? = null
    // Starts with every bit set, and each defaulted property clears its own bit when its key is
    // read. A bit still set tells the defaults constructor to use that property's default. period
    // never clears bit 2; its absence is handled by missingProperty after the loop.
    var mask0 = -1
    reader.beginObject()
    // A repeated key overwrites the earlier value and leaves its bit cleared.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          agencyId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agencyId",
              "agency_id", reader)
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          targetSystem = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          // An explicit null throws here, and a missing key is reported later through
          // missingProperty.
          period = dordeMexPeriodDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("period",
              "period", reader)
        }
        3 -> {
          totals = dordeMexArchiveTotalsDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totals",
              "totals", reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          items = listOfDordeMexArchiveMemberRowDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
              "items", reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
          brokers = listOfDordeMexEarningsBrokerShareDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokers", "brokers", reader)
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF84 has only bit 2 and bits 7 and up set, so equality means all six defaulted keys
    // were read. The non-null assertions below hold because those bits clear only after a non-null
    // read. Example: omitting total leaves bit 5 set, the mask becomes 0xFFFFFFA4, and the
    // reflective path runs.
    if (mask0 == 0xFFFFFF84.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return DordeMexArchiveDetailDto(
          agencyId = agencyId,
          targetSystem = targetSystem,
          period = period ?: throw Util.missingProperty("period", "period", reader),
          totals = totals!!,
          items = items!!,
          total = total,
          brokers = brokers!!,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          DordeMexArchiveDetailDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, DordeMexPeriodDto::class.java,
              DordeMexArchiveTotalsDto::class.java,
              List::class.java, Int::class.javaPrimitiveType,
              List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments must follow the looked-up parameter types: the seven properties, the mask, then
      // a null marker. Unread properties arrive as null or 0 and are replaced by defaults wherever
      // their mask bit is set.
      return localConstructor.newInstance(
          agencyId,
          targetSystem,
          period ?: throw Util.missingProperty("period", "period", reader),
          totals,
          items,
          total,
          brokers,
          mask0,
          /* DefaultConstructorMarker */ null,
      )
    }
  }

  /**
   * Each key is written through the same delegate adapter used for reading it. A null value_
   * throws, so callers with nullable values wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: DordeMexArchiveDetailDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("agency_id")
    intAdapter.toJson(writer, value_.agencyId)
    writer.name("target_system")
    nullableStringAdapter.toJson(writer, value_.targetSystem)
    writer.name("period")
    dordeMexPeriodDtoAdapter.toJson(writer, value_.period)
    writer.name("totals")
    dordeMexArchiveTotalsDtoAdapter.toJson(writer, value_.totals)
    writer.name("items")
    listOfDordeMexArchiveMemberRowDtoAdapter.toJson(writer, value_.items)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("brokers")
    listOfDordeMexEarningsBrokerShareDtoAdapter.toJson(writer, value_.brokers)
    writer.endObject()
  }
}
