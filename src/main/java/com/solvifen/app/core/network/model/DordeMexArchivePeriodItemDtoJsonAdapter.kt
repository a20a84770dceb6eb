/*
 * Converts JSON objects holding period and totals to DordeMexArchivePeriodItemDto and back,
 * decoding each value through the delegate adapter for its type. fromJson throws when period is
 * absent or when either value is JSON null. Only totals has a default, so one mask bit tracks
 * whether it appeared. If it did, the primary constructor is called; otherwise the cached
 * reflective defaults constructor supplies the default totals.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for DordeMexArchivePeriodItemDto. period is required, and totals falls back to its
 * default when absent.
 */
class DordeMexArchivePeriodItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexArchivePeriodItemDto>() {
  /**
   * Index 0 is period and index 1 is totals, matching the case labels and bit 1 of mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("period", "totals")

  private val dordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto> =
      moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "period")

  private val dordeMexArchiveTotalsDtoAdapter: JsonAdapter<DordeMexArchiveTotalsDto> =
      moshi.adapter(DordeMexArchiveTotalsDto::class.java, emptySet(), "totals")

  @Volatile
  private var constructorRef: Constructor<DordeMexArchivePeriodItemDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("DordeMexArchivePeriodItemDto").append(')')
    }

  override fun fromJson(reader: JsonReader): DordeMexArchivePeriodItemDto {
    var period: DordeMexPeriodDto? = null
    var totals: DordeMexArchiveTotalsDto? = null
    // Only bit 1 is ever cleared, when totals is read; period is required and has no bit in use.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // This two-name table makes selectName return only -1, 0 or 1, so no other branch is needed.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> 
          // Won't be null
          period = dordeMexPeriodDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("period", "period", reader)
        1 -> {
          // Won't be null
          totals = dordeMexArchiveTotalsDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("totals", "totals", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // For example, a body with period but no totals leaves mask0 at -1, not 0xfffffffd, so the
    // defaults constructor runs.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      return DordeMexArchivePeriodItemDto(
        period = period ?: throw Util.missingProperty("period", "period", reader),
        totals = totals!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          DordeMexArchivePeriodItemDto::class.java.getDeclaredConstructor(
          DordeMexPeriodDto::class.java, DordeMexArchiveTotalsDto::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // totals is passed as null here when absent; because bit 1 is still set, the constructor
      // replaces it with its default.
      return localConstructor.newInstance(
          period ?: throw Util.missingProperty("period", "period", reader),
          totals,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DordeMexArchivePeriodItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("period")
    dordeMexPeriodDtoAdapter.toJson(writer, value_.period)
    writer.name("totals")
    dordeMexArchiveTotalsDtoAdapter.toJson(writer, value_.totals)
    writer.endObject()
  }
}
