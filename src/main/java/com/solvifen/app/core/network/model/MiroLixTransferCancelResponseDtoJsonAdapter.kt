/*
 * Reads and writes MiroLixTransferCancelResponseDto as a JSON object with one required boolean
 * key, ok, using a Boolean adapter taken from Moshi. Other keys are skipped on read, and on write
 * only ok is emitted.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MiroLixTransferCancelResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MiroLixTransferCancelResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("MiroLixTransferCancelResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): MiroLixTransferCancelResponseDto {
    var ok: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null ok fails here with unexpectedNull, while false is a valid value and
        // passes through.
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no ok key, such as {}, fails here with missingProperty.
    return MiroLixTransferCancelResponseDto(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MiroLixTransferCancelResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.endObject()
}
}
