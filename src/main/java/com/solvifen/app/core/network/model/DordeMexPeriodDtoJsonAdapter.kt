/*
 * Converts a DordeMexPeriodDto to and from a JSON object with six snake_case keys, all of which
 * are required. fromJson walks the keys in any order and maps each to a when branch through the
 * index selectName returns. It collects the values in locals and builds the DTO only after the
 * object is closed. toJson writes all six keys back in one fixed order. A single Int adapter
 * handles id, and a single String adapter is shared by the other five properties.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DordeMexPeriodDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexPeriodDto>() {
  /**
   * The position of each name here is the branch number selectName returns in fromJson, so
   * reordering this list means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "target_system",
      "period_key", "start_date", "end_date", "status")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * This one adapter reads and writes all five String properties, not only targetSystem.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "targetSystem")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DordeMexPeriodDto").append(')') }

  /**
   * The locals start as null so that a null left after the loop means the key never appeared. A
   * key sent with a JSON null value fails earlier with unexpectedNull, and for a repeated key the
   * last value wins.
   */
  public override fun fromJson(reader: JsonReader): DordeMexPeriodDto {
    var id: Int? = null
    var targetSystem: String? = null
    var periodKey: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          targetSystem = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("targetSystem", "target_system", reader)
        }
        2 -> {
          periodKey = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("periodKey", "period_key", reader)
        }
        3 -> {
          startDate = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("startDate", "start_date", reader)
        }
        4 -> {
          endDate = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("endDate", "end_date", reader)
        }
        5 -> {
          status = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("status", "status", reader)
        }
        -1 -> {
          // A result of -1 means the name is not in options; both the name and its value must be
          // consumed so the reader is positioned at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing key throws missingProperty; for example, {"id":3} alone fails at target_system,
    // the first check that finds a null.
    return DordeMexPeriodDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        targetSystem = targetSystem ?: throw Util.missingProperty("targetSystem", "target_system",
            reader),
        periodKey = periodKey ?: throw Util.missingProperty("periodKey", "period_key", reader),
        startDate = startDate ?: throw Util.missingProperty("startDate", "start_date", reader),
        endDate = endDate ?: throw Util.missingProperty("endDate", "end_date", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DordeMexPeriodDto?) {
    // A null DTO is rejected here rather than written as JSON null; callers that need null output
    // wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.intAdapter.toJson(writer, value_.id)
    writer.name("target_system")
    this.stringAdapter.toJson(writer, value_.targetSystem)
    writer.name("period_key")
    this.stringAdapter.toJson(writer, value_.periodKey)
    writer.name("start_date")
    this.stringAdapter.toJson(writer, value_.startDate)
    writer.name("end_date")
    this.stringAdapter.toJson(writer, value_.endDate)
    writer.name("status")
    this.stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
