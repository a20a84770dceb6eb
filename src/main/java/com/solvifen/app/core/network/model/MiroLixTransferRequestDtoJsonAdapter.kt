/*
 * Serializes MiroLixTransferRequestDto as a JSON object with a single required string key,
 * agency_code, and reads it back the same way. On read, other keys are skipped. A null agency_code
 * fails with unexpectedNull, and a missing one fails with missingProperty once the object ends.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MiroLixTransferRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MiroLixTransferRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("agency_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "agencyCode")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("MiroLixTransferRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): MiroLixTransferRequestDto {
    var agencyCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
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
    return MiroLixTransferRequestDto(
        agencyCode = agencyCode ?: throw Util.missingProperty("agencyCode", "agency_code", reader),
    )
  }

  /**
   * Output always has exactly the one key agency_code, and a null DTO is rejected before anything
   * is written.
   */
  public override fun toJson(writer: JsonWriter, value_: MiroLixTransferRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("agency_code")
    stringAdapter.toJson(writer, value_.agencyCode)
    writer.endObject()
}
}
