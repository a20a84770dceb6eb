/*
 * Converts MomentNoticeUnreadResponseDto to and from JSON through Moshi, using the single
 * unread_count key. fromJson clears bit 0x1 of mask0 when the key is read. If the key is present,
 * it builds the object with its primary constructor. Otherwise it uses a reflected defaults
 * constructor, cached in constructorRef, so the class default of 0 applies. toJson writes the one
 * field on every call and throws on a null value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MomentNoticeUnreadResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MomentNoticeUnreadResponseDto>() {
  /**
   * Volatile lets other threads see the cached constructor. Two threads that both find it empty
   * each look it up once, and either result works.
   */
  @Volatile
  private var constructorRef: Constructor<MomentNoticeUnreadResponseDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("unread_count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "unread_count")

  override fun fromJson(reader: JsonReader): MomentNoticeUnreadResponseDto {
    // This 0 is only a placeholder; when the key is absent, the constructor default decides the
    // value.
    var unreadCount: Int? = 0
    // A cleared bit marks a property read from the JSON; bits still set take the constructor's defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected instead of being treated as a missing key.
          unreadCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unread_count",
              "unread_count", reader)
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 0x1 cleared, so the count came from the JSON.
    if (mask0 == -2) {
      return MomentNoticeUnreadResponseDto(
          unread_count = unreadCount as Int
      )
    }
    val localConstructor: Constructor<MomentNoticeUnreadResponseDto> = this.constructorRef
        ?: MomentNoticeUnreadResponseDto::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Passing mask -1 with the placeholder tells the constructor to take the default for
    // unread_count.
    return localConstructor.newInstance(unreadCount, mask0, null)
  }

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("MomentNoticeUnreadResponseDto").append(')') }

  /**
   * value_ must not be null; the resulting JSON is always an object with exactly the unread_count
   * key.
   */
  override fun toJson(writer: JsonWriter, value_: MomentNoticeUnreadResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("unread_count")
    intAdapter.toJson(writer, value_.unread_count)
    writer.endObject()
  }
}
