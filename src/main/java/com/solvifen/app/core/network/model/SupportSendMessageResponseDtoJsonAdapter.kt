/*
 * Reads and writes the send-message response, a JSON object whose only key, message, is handled by
 * the support message adapter obtained from Moshi. No bitmask or reflection is needed because the
 * one property has no default, so the constructor is called directly.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SupportSendMessageResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SupportSendMessageResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val supportMessageDtoAdapter: JsonAdapter<SupportMessageDto> =
      moshi.adapter(SupportMessageDto::class.java, emptySet(), "message")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("SupportSendMessageResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): SupportSendMessageResponseDto {
    var message: SupportMessageDto? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws here, an absent key throws after the object closes, and unknown
        // keys are skipped.
        0 -> message = supportMessageDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "message", "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SupportSendMessageResponseDto(
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  /**
   * A null value fails fast; otherwise the nested message is written by its own adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: SupportSendMessageResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    supportMessageDtoAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
