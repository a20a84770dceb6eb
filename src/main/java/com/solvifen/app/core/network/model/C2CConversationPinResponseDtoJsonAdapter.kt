/*
 * Converts C2CConversationPinResponseDto to and from JSON with Moshi. fromJson matches each name
 * to an index in options and hands its value to a typed adapter. A bitmask records which defaulted
 * fields were present. That mask picks either the plain constructor or a cached reflective
 * constructor that fills in defaults. toJson writes all four fields in fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class C2CConversationPinResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<C2CConversationPinResponseDto>() {
  /**
   * The order of these names sets the indexes 0 to 3 that the when branches in fromJson rely on,
   * so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("peer_user_id",
      "is_pinned",
      "pinned_count",
      "pinned_limit")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "peer_user_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_pinned")

  /**
   * Shared by pinned_count and pinned_limit, and accepts a JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "pinned_count")

  /**
   * Looked up on first use and then reused. Two threads may both look it up, but each stores the
   * same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<C2CConversationPinResponseDto>? = null

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("C2CConversationPinResponseDto").append(')')
   }

  override fun fromJson(reader: JsonReader): C2CConversationPinResponseDto {
    var peerUserId: Int? = null
    var isPinned: Boolean? = null
    var pinnedCount: Int? = null
    var pinnedLimit: Int? = null
    // All bits start set. Bit 2 (0x4) stands for pinned_count and bit 3 (0x8) for pinned_limit,
    // matching their parameter positions. Clearing a bit marks that field as read, so its default
    // is not applied.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here throws at once, while an absent key leaves the variable null and
          // fails later at missingProperty.
          peerUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peer_user_id",
              "peer_user_id", reader)
        }
        1 -> {
          isPinned = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_pinned",
              "is_pinned", reader)
        }
        2 -> {
          // An explicit JSON null still clears the bit, so the field ends up null rather than 0.
          pinnedCount = nullableIntAdapter.fromJson(reader)
          // Clear the default bit for pinned_count
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          pinnedLimit = nullableIntAdapter.fromJson(reader)
          // Clear the default bit for pinned_limit
          mask = mask and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // With both pinned fields present, the mask is -1 with bits 2 and 3 cleared, giving
    // 0xfffffff3. If pinned_limit is missing, the mask stays 0xfffffff7 and the defaults path sets
    // it to 0.
    if (mask == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return C2CConversationPinResponseDto(
        peer_user_id = peerUserId ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
        is_pinned = isPinned ?: throw Util.missingProperty("is_pinned", "is_pinned", reader),
        pinned_count = pinnedCount,
        pinned_limit = pinnedLimit
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          C2CConversationPinResponseDto::class.java.getDeclaredConstructor(Int::class.java,
          Boolean::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments must follow the looked-up signature: the four fields, then the mask as int,
      // then null for the marker slot.
      return localConstructor.newInstance(
          peerUserId ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
          isPinned ?: throw Util.missingProperty("is_pinned", "is_pinned", reader),
          pinnedCount,
          pinnedLimit,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: C2CConversationPinResponseDto?) {
    // Only non-null values can be written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("peer_user_id")
    intAdapter.toJson(writer, value_.peer_user_id)
    writer.name("is_pinned")
    booleanAdapter.toJson(writer, value_.is_pinned)
    writer.name("pinned_count")
    nullableIntAdapter.toJson(writer, value_.pinned_count)
    writer.name("pinned_limit")
    nullableIntAdapter.toJson(writer, value_.pinned_limit)
    writer.endObject()
  }
}
