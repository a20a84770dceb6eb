/*
 * Converts DordeMexRunningPeriodDto to and from JSON. fromJson reads the two keys in any order,
 * hands the nested period object to the adapter Moshi supplies for DordeMexPeriodDto, and skips
 * any other key. Unlike the reward adapter, both a missing key and an explicit null leave the
 * field null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DordeMexRunningPeriodDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexRunningPeriodDto>() {
  /**
   * Positions 0 and 1 match the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("period", "settles_after")

  private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
      moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "period")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "settlesAfter")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("DordeMexRunningPeriodDto").append(')') }

  public override fun fromJson(reader: JsonReader): DordeMexRunningPeriodDto {
    var period: DordeMexPeriodDto? = null
    var settlesAfter: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the key appears twice, the last occurrence wins.
        0 -> period = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
        1 -> settlesAfter = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DordeMexRunningPeriodDto(
        period = period,
        settlesAfter = settlesAfter,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DordeMexRunningPeriodDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // With the writer's default settings a null field drops its key entirely; enabling
    // serializeNulls keeps the key with a JSON null.
    writer.beginObject()
    writer.name("period")
    nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.period)
    writer.name("settles_after")
    nullableStringAdapter.toJson(writer, value_.settlesAfter)
    writer.endObject()
  }
}
