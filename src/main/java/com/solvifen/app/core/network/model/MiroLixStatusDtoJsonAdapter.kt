/*
 * Converts MiroLixStatusDto to and from a JSON object by hand with Moshi, taking one adapter per
 * field type from the Moshi instance at construction. fromJson reads the object in one pass and
 * keeps each matched value in a local nullable variable. Only after endObject does it check the
 * two required flags and build the DTO. toJson writes all six keys in a fixed order and hands null
 * optional values to the nullable adapters instead of dropping the key itself.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes MiroLixStatusDto by hand; in_agency and pending are required, every other
 * field may be absent or null.
 */
class MiroLixStatusDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MiroLixStatusDto>() {
  /**
   * Positions in this table are what selectName returns, so they must line up with the when
   * branches in fromJson: "in_agency" gives 0, "transfer" gives 5, and any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("in_agency",
      "pending", "agency", "pending_agency", "pending_requested_at", "transfer")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "inAgency")

  /**
   * Serves both agency and pending_agency, which hold the same nested type.
   */
  private val nullableMiroLixAgencyDtoAdapter: JsonAdapter<MiroLixAgencyDto?> =
      moshi.adapter(MiroLixAgencyDto::class.java, emptySet(), "agency")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "pendingRequestedAt")

  private val nullableMiroLixTransferDtoAdapter: JsonAdapter<MiroLixTransferDto?> =
      moshi.adapter(MiroLixTransferDto::class.java, emptySet(), "transfer")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MiroLixStatusDto").append(')') }

  public override fun fromJson(reader: JsonReader): MiroLixStatusDto {
    var inAgency: Boolean? = null
    var pending: Boolean? = null
    var agency: MiroLixAgencyDto? = null
    var pendingAgency: MiroLixAgencyDto? = null
    var pendingRequestedAt: String? = null
    var transfer: MiroLixTransferDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here fails at once through unexpectedNull, whereas a key that never appears
        // is reported only after the loop, through missingProperty.
        0 -> inAgency = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inAgency",
            "in_agency", reader)
        1 -> pending = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pending",
            "pending", reader)
        // Optional fields accept null, and if a key repeats, the last value read wins.
        2 -> agency = nullableMiroLixAgencyDtoAdapter.fromJson(reader)
        3 -> pendingAgency = nullableMiroLixAgencyDtoAdapter.fromJson(reader)
        4 -> pendingRequestedAt = nullableStringAdapter.fromJson(reader)
        5 -> transfer = nullableMiroLixTransferDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName so the unknown value is consumed and the next hasNext
          // sees a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required checks run here, so key order in the input does not matter; {"pending":true} with
    // no in_agency throws missingProperty for inAgency.
    return MiroLixStatusDto(
        inAgency = inAgency ?: throw Util.missingProperty("inAgency", "in_agency", reader),
        pending = pending ?: throw Util.missingProperty("pending", "pending", reader),
        agency = agency,
        pendingAgency = pendingAgency,
        pendingRequestedAt = pendingRequestedAt,
        transfer = transfer,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MiroLixStatusDto?) {
    if (value_ == null) {
      // Only non-null DTOs are written; callers holding a possibly null value need the nullSafe
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("in_agency")
    booleanAdapter.toJson(writer, value_.inAgency)
    writer.name("pending")
    booleanAdapter.toJson(writer, value_.pending)
    writer.name("agency")
    nullableMiroLixAgencyDtoAdapter.toJson(writer, value_.agency)
    writer.name("pending_agency")
    nullableMiroLixAgencyDtoAdapter.toJson(writer, value_.pendingAgency)
    writer.name("pending_requested_at")
    nullableStringAdapter.toJson(writer, value_.pendingRequestedAt)
    writer.name("transfer")
    nullableMiroLixTransferDtoAdapter.toJson(writer, value_.transfer)
    writer.endObject()
}
}
