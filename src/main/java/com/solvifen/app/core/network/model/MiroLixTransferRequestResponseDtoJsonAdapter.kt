/*
 * Parses and writes the two-field transfer request response with Moshi, and both ok and status are
 * required. fromJson accepts the keys in any order and skips unknown ones. It builds the DTO only
 * after the object closes, so an absent key fails with missingProperty instead of falling back to
 * a default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MiroLixTransferRequestResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MiroLixTransferRequestResponseDto>() {
  /**
   * The index order here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "status")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  override fun toString(): String = "GeneratedJsonAdapter(MiroLixTransferRequestResponseDto)"

  override fun fromJson(reader: JsonReader): MiroLixTransferRequestResponseDto {
    var ok: Boolean? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for ok or status throws unexpectedNull at once, while absence is
        // detected only after endObject.
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MiroLixTransferRequestResponseDto(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  /**
   * Both fields are always written, ok first, and a null root value is rejected.
   */
  override fun toJson(writer: JsonWriter, value_: MiroLixTransferRequestResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
