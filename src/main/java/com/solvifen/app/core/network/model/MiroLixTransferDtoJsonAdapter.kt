/*
 * Maps MiroLixTransferDto to and from a JSON object with Moshi. It uses one non-null String
 * adapter for status and one nullable String adapter shared by to_name, to_code, requested_at and
 * effective_at. fromJson gathers values by key index, skips unknown keys and enforces status after
 * endObject, while toJson writes all five keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter for MiroLixTransferDto; status must be present and non-null, the other four fields
 * are optional.
 */
class MiroLixTransferDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MiroLixTransferDto>() {
  /**
   * Indexes 0 to 4 here must match the when branches below, and selectName returns -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "to_name", "to_code",
      "requested_at", "effective_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "toName")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("MiroLixTransferDto").append(')') }

  public override fun fromJson(reader: JsonReader): MiroLixTransferDto {
    var status: String? = null
    var toName: String? = null
    var toCode: String? = null
    var requestedAt: String? = null
    var effectiveAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // {"status":null} fails here with unexpectedNull; an empty string is still accepted
        // because only null is checked.
        0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        1 -> toName = nullableStringAdapter.fromJson(reader)
        2 -> toCode = nullableStringAdapter.fromJson(reader)
        3 -> requestedAt = nullableStringAdapter.fromJson(reader)
        4 -> effectiveAt = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unknown value so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // status is checked only after the whole object is read, so it may appear anywhere among the
    // keys.
    return MiroLixTransferDto(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        toName = toName,
        toCode = toCode,
        requestedAt = requestedAt,
        effectiveAt = effectiveAt,
    )
  }

  /**
   * Rejects a null DTO; nullable values have to go through nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: MiroLixTransferDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("to_name")
    nullableStringAdapter.toJson(writer, value_.toName)
    writer.name("to_code")
    nullableStringAdapter.toJson(writer, value_.toCode)
    writer.name("requested_at")
    nullableStringAdapter.toJson(writer, value_.requestedAt)
    writer.name("effective_at")
    nullableStringAdapter.toJson(writer, value_.effectiveAt)
    writer.endObject()
}
}
