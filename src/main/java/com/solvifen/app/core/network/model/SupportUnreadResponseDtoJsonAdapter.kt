package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportUnreadResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupportUnreadResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("unread_count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "unread_count")

  @Volatile
  private var constructorRef: Constructor<SupportUnreadResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SupportUnreadResponseDto)"

  override fun fromJson(reader: JsonReader): SupportUnreadResponseDto {
    var unread_count: Int = 0
    // A cleared bit marks a property read from the JSON; a set bit falls back to the constructor default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          unread_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unread_count",
              "unread_count", reader)
          mask0 = -2
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return SupportUnreadResponseDto(
          unread_count = unread_count,
      )
    }
    val localConstructor: Constructor<SupportUnreadResponseDto> = this.constructorRef
        ?: SupportUnreadResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    return localConstructor.newInstance(unread_count, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: SupportUnreadResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("unread_count")
    intAdapter.toJson(writer, value_.unread_count)
    writer.endObject()
  }
}
