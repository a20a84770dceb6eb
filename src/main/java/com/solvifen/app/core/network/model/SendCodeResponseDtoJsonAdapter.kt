/*
 * Converts SendCodeResponseDto to and from a JSON object with success, cooldown_seconds, attempt
 * and channel. Three of the four fields are required primitives, and missing or null values for
 * them throw. Only channel has a default, so the bitmask tracks just that field. The mask selects
 * the plain constructor or the reflective default-argument one. toJson writes all four keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendCodeResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SendCodeResponseDto>() {
  /**
   * Position gives the index used by the branches in fromJson: success 0, cooldown_seconds 1,
   * attempt 2, channel 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "cooldown_seconds",
      "attempt", "channel")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  /**
   * Shared by cooldown_seconds and attempt; it reads primitive ints, so a null or non-numeric
   * value fails rather than becoming zero.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "cooldown_seconds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "channel")

  @Volatile
  private var constructorRef: Constructor<SendCodeResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SendCodeResponseDto)"

  override fun fromJson(reader: JsonReader): SendCodeResponseDto {
    // Boxed so that an absent key stays null and can be reported by missingProperty after the
    // loop.
    var success: Boolean? = null
    var cooldown_seconds: Int? = null
    var attempt: Int? = null
    var channel: String? = null
    // Only bit 3 (channel) is ever cleared; bits 0–2 stay set because those parameters have no
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        // JSON null here throws unexpectedNull at once; an absent key fails only after the whole
        // object is read.
        1 -> cooldown_seconds = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cooldown_seconds", "cooldown_seconds", reader)
        2 -> attempt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attempt", "attempt",
            reader)
        3 -> {
          channel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff7 has only bit 3 clear. A reply containing channel, even as null, takes this
    // branch; without channel, mask0 stays -1 and channel takes its default.
    if (mask0 == 0xfffffff7.toInt()) {
      return SendCodeResponseDto(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        cooldown_seconds = cooldown_seconds ?: throw Util.missingProperty("cooldown_seconds", "cooldown_seconds", reader),
        attempt = attempt ?: throw Util.missingProperty("attempt", "attempt", reader),
        channel = channel
      )
    } else {
      // Parameter types mirror the properties, with primitive boolean and ints, then the Int mask
      // and the marker; the constructor is cached after the first lookup.
      val localConstructor = constructorRef ?: SendCodeResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          cooldown_seconds ?: throw Util.missingProperty("cooldown_seconds", "cooldown_seconds",
              reader),
          attempt ?: throw Util.missingProperty("attempt", "attempt", reader),
          channel,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, so callers needing that must wrap the
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: SendCodeResponseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("cooldown_seconds")
    intAdapter.toJson(writer, value.cooldown_seconds)
    writer.name("attempt")
    intAdapter.toJson(writer, value.attempt)
    writer.name("channel")
    nullableStringAdapter.toJson(writer, value.channel)
    writer.endObject()
  }
}
