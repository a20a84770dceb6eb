/*
 * Reads and writes the agency request as a JSON object with the single key agency_code. fromJson
 * walks every key, keeps the agency_code string, skips any other key along with its value, and
 * builds the DTO once the object closes. A null value fails at once through unexpectedNull, while
 * a missing key fails after the loop through missingProperty. toJson refuses a null DTO and writes
 * exactly one key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MiroLixResolveAgencyRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<MiroLixResolveAgencyRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("agency_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "agencyCode")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("MiroLixResolveAgencyRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): MiroLixResolveAgencyRequestDto {
    var agencyCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If agency_code appears more than once, the last value wins.
        0 -> agencyCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agencyCode",
            "agency_code", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MiroLixResolveAgencyRequestDto(
        agencyCode = agencyCode ?: throw Util.missingProperty("agencyCode", "agency_code", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MiroLixResolveAgencyRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("agency_code")
    stringAdapter.toJson(writer, value_.agencyCode)
    writer.endObject()
  }
}
