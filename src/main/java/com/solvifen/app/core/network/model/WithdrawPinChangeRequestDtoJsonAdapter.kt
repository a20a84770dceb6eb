/*
 * Converts WithdrawPinChangeRequestDto to and from a JSON object with required "old_pin" and
 * "new_pin" strings. fromJson reads the keys in any order into nullable locals, skips unknown
 * keys, and constructs the DTO only after the object ends, so both keys must be present and
 * non-null. toJson writes old_pin, then new_pin.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WithdrawPinChangeRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WithdrawPinChangeRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("old_pin", "new_pin")

  /**
   * One non-null String adapter serves both properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "oldPin")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("WithdrawPinChangeRequestDto").append(')')
  }

  override fun fromJson(reader: JsonReader): WithdrawPinChangeRequestDto {
    var oldPin: String? = null
    var newPin: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws, naming both the Kotlin property and the JSON key; a repeated key
        // keeps its last value.
        0 -> oldPin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oldPin",
            "old_pin", reader)
        1 -> newPin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newPin",
            "new_pin", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example {"old_pin": "1234"} ends with newPin still null, so missingProperty throws for
    // new_pin.
    return WithdrawPinChangeRequestDto(
        oldPin = oldPin ?: throw Util.missingProperty("oldPin", "old_pin", reader),
        newPin = newPin ?: throw Util.missingProperty("newPin", "new_pin", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WithdrawPinChangeRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("old_pin")
    stringAdapter.toJson(writer, value_.oldPin)
    writer.name("new_pin")
    stringAdapter.toJson(writer, value_.newPin)
    writer.endObject()
  }
}
