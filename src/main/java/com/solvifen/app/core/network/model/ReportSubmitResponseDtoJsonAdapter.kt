/*
 * Converts the submit-report response between JSON objects and ReportSubmitResponseDto using
 * Moshi. fromJson matches each key against a fixed list of option names and reads its value with a
 * shared Boolean or Long adapter. It fails if any of the three fields is absent or null. toJson
 * writes all three fields in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ReportSubmitResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReportSubmitResponseDto>() {
  /**
   * Order matters: selectName returns the index into this list, so 0, 1 and 2 in fromJson stand
   * for ok, report_id and deduplicated.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "report_id",
      "deduplicated")

  /**
   * One instance serves both ok and deduplicated.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "report_id")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ReportSubmitResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): ReportSubmitResponseDto {
    var ok: Boolean? = null
    var reportId: Long? = null
    var deduplicated: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An index of -1 means the key is not in options. If a known key appears twice, the later
      // value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        }
        1 -> {
          reportId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("report_id",
              "report_id", reader)
        }
        2 -> {
          deduplicated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deduplicated",
              "deduplicated", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are checked only after the whole object has been read, so a missing key is
    // reported even when other keys come after where it would have been.
    return ReportSubmitResponseDto(
      ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
      report_id = reportId ?: throw Util.missingProperty("report_id", "report_id", reader),
      deduplicated = deduplicated ?: throw Util.missingProperty("deduplicated", "deduplicated",
          reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ReportSubmitResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("report_id")
    longAdapter.toJson(writer, value_.report_id)
    writer.name("deduplicated")
    booleanAdapter.toJson(writer, value_.deduplicated)
    writer.endObject()
  }
}
