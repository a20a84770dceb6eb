package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportSummaryResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupportSummaryResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("unread_count", "last_message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "unread_count")

  private val nullableSupportMessageDtoAdapter: JsonAdapter<SupportMessageDto?> =
      moshi.adapter(SupportMessageDto::class.java, emptySet(), "last_message")

  @Volatile
  private var constructorRef: Constructor<SupportSummaryResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SupportSummaryResponseDto)"

  override fun fromJson(reader: JsonReader): SupportSummaryResponseDto {
    var unread_count: Int = 0
    var last_message: SupportMessageDto? = null
    // Each cleared bit marks a property read from the JSON; set bits fall back to constructor defaults.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          unread_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unread_count",
              "unread_count", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          last_message = nullableSupportMessageDtoAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -4) {
      return SupportSummaryResponseDto(
          unread_count = unread_count,
          last_message = last_message,
      )
    }
    val localConstructor: Constructor<SupportSummaryResponseDto> = this.constructorRef
        ?: SupportSummaryResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            SupportMessageDto::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(unread_count, last_message, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: SupportSummaryResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("unread_count")
    intAdapter.toJson(writer, value_.unread_count)
    writer.name("last_message")
    nullableSupportMessageDtoAdapter.toJson(writer, value_.last_message)
    writer.endObject()
  }
}
