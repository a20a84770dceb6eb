/*
 * Converts CallZegoSessionResponseDto to and from JSON using four type adapters built once from
 * the Moshi instance. fromJson gathers values into locals and clears a bit of mask0 for each
 * defaulted field it reads. If all three defaulted fields arrived, it calls the plain constructor.
 * Otherwise it calls Kotlin's default-argument constructor, found by reflection and cached in
 * constructorRef, which fills in the missing values from the mask. A required field fails on JSON
 * null while reading, and on absence only after the object ends.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class CallZegoSessionResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CallZegoSessionResponseDto>() {
  /**
   * selectName returns each key's index in this list, so the when branches depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "zego_room_id",
      "zego_user_id", "zego_app_id", "zego_token", "zego_stream_id", "publish_enabled",
      "token_expires_at")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "session_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "zego_room_id")

  /**
   * Kept apart from stringAdapter because zego_stream_id accepts JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "zego_stream_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "publish_enabled")

  @Volatile
  private var constructorRef: Constructor<CallZegoSessionResponseDto>? = null

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("CallZegoSessionResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): CallZegoSessionResponseDto {
    var zegoStreamId: String? = null
    // Starting values here are placeholders: an absent key leaves its mask bit set and the
    // constructor substitutes the declared default, so publish_enabled becomes true, not false.
    var publishEnabled: Boolean = false
    var tokenExpiresAt: Int = 0
    // -1 has every bit set; bits 5, 6 and 7 are the zero-based positions of the three defaulted
    // parameters.
    var mask0 = -1
    reader.beginObject()
    var sessionId: Int? = null
    var zegoRoomId: String? = null
    var zegoUserId: String? = null
    var zegoAppId: Int? = null
    var zegoToken: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // JSON null for a required field fails here; a repeated key overwrites the earlier value.
        0 -> sessionId = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("session_id", "session_id", reader)
        1 -> zegoRoomId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("zego_room_id", "zego_room_id", reader)
        2 -> zegoUserId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("zego_user_id", "zego_user_id", reader)
        3 -> zegoAppId = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("zego_app_id", "zego_app_id", reader)
        4 -> zegoToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("zego_token", "zego_token", reader)
        5 -> {
          // An explicit null is kept and still clears the bit.
          zegoStreamId = nullableStringAdapter.fromJson(reader)
          // Clears bit 5 (32); the next two branches clear bit 6 (64) and bit 7 (128).
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          publishEnabled = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("publish_enabled", "publish_enabled", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          tokenExpiresAt = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("token_expires_at", "token_expires_at", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff1f is -1 with 32 + 64 + 128 cleared, so all three defaulted fields were read; absent
    // required fields still throw missingProperty below.
    if (mask0 == 0xffffff1f.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return CallZegoSessionResponseDto(
        session_id = sessionId ?: throw Util.missingProperty("session_id", "session_id", reader),
        zego_room_id = zegoRoomId ?: throw Util.missingProperty("zego_room_id", "zego_room_id", reader),
        zego_user_id = zegoUserId ?: throw Util.missingProperty("zego_user_id", "zego_user_id", reader),
        zego_app_id = zegoAppId ?: throw Util.missingProperty("zego_app_id", "zego_app_id", reader),
        zego_token = zegoToken ?: throw Util.missingProperty("zego_token", "zego_token", reader),
        zego_stream_id = zegoStreamId,
        publish_enabled = publishEnabled,
        token_expires_at = tokenExpiresAt
      )
    } else {
      // The parameter list is the eight field types plus the Int mask and the marker type that
      // Kotlin adds to default-argument constructors.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<CallZegoSessionResponseDto> = this.constructorRef ?:
          CallZegoSessionResponseDto::class.java.getDeclaredConstructor(kotlin.Int::class.javaPrimitiveType,
          String::class.java, String::class.java, kotlin.Int::class.javaPrimitiveType, String::class.java, String::class.java,
          kotlin.Boolean::class.javaPrimitiveType, kotlin.Int::class.javaPrimitiveType, kotlin.Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With only publish_enabled missing, mask0 keeps bit 6 set and the constructor supplies
      // true; the trailing null fills the marker slot.
      return localConstructor.newInstance(
          sessionId ?: throw Util.missingProperty("session_id", "session_id", reader),
          zegoRoomId ?: throw Util.missingProperty("zego_room_id", "zego_room_id", reader),
          zegoUserId ?: throw Util.missingProperty("zego_user_id", "zego_user_id", reader),
          zegoAppId ?: throw Util.missingProperty("zego_app_id", "zego_app_id", reader),
          zegoToken ?: throw Util.missingProperty("zego_token", "zego_token", reader),
          zegoStreamId,
          publishEnabled,
          tokenExpiresAt,
          mask0,
           null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CallZegoSessionResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    intAdapter.toJson(writer, value_.session_id)
    writer.name("zego_room_id")
    stringAdapter.toJson(writer, value_.zego_room_id)
    writer.name("zego_user_id")
    stringAdapter.toJson(writer, value_.zego_user_id)
    writer.name("zego_app_id")
    intAdapter.toJson(writer, value_.zego_app_id)
    writer.name("zego_token")
    stringAdapter.toJson(writer, value_.zego_token)
    writer.name("zego_stream_id")
    nullableStringAdapter.toJson(writer, value_.zego_stream_id)
    writer.name("publish_enabled")
    booleanAdapter.toJson(writer, value_.publish_enabled)
    writer.name("token_expires_at")
    intAdapter.toJson(writer, value_.token_expires_at)
    writer.endObject()
  }
}
