/*
 * Reads and writes LantaRenZegoSessionDto as a JSON object with snake_case keys through Moshi. The
 * per-type adapters are built once from the given Moshi instance when the adapter is constructed.
 * fromJson collects each known key into its own nullable local, skips unknown keys and then builds
 * the DTO. It throws when a required key is missing and applies the data class defaults to the
 * optional keys. toJson writes the ten fields in one fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LantaRenZegoSessionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LantaRenZegoSessionDto>() {
  /**
   * selectName returns a key's position in this list, so the branches 0 to 9 in fromJson must
   * follow this exact order. Inserting or reordering a key here shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "room_id", "zego_room_id",
      "zego_user_id", "zego_app_id", "zego_token", "zego_stream_id", "role", "publish_enabled",
      "token_expires_at")

  /**
   * This single non-null String adapter is reused for provider, both room and user ids, the token
   * and role.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "provider")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "room_id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "zego_app_id")

  /**
   * A separate nullable adapter lets an explicit JSON null for zego_stream_id pass instead of
   * throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "zego_stream_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "publish_enabled")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("LantaRenZegoSessionDto").append(')') }

  public override fun fromJson(reader: JsonReader): LantaRenZegoSessionDto {
    // Each local stays null until its key is read. A null after the loop therefore means the key
    // was absent, while an explicit JSON null is already rejected inside the loop.
    var provider: String? = null
    var roomId: Int? = null
    var zegoRoomId: String? = null
    var zegoUserId: String? = null
    var zegoAppId: Long? = null
    var zegoToken: String? = null
    var zegoStreamId: String? = null
    var role: String? = null
    var publishEnabled: Boolean? = null
    var tokenExpiresAt: Long? = null
    reader.beginObject()
    // If a key appears twice, the later value overwrites the earlier one, because each branch
    // simply reassigns its local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws even for fields with defaults. For example, "role": null fails
        // here, while a missing role later becomes "listener".
        0 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
            "provider", reader)
        1 -> roomId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id", "room_id",
            reader)
        2 -> zegoRoomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zego_room_id",
            "zego_room_id", reader)
        3 -> zegoUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zego_user_id",
            "zego_user_id", reader)
        4 -> zegoAppId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zego_app_id",
            "zego_app_id", reader)
        5 -> zegoToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zego_token",
            "zego_token", reader)
        // A null is kept as is, which matches the nullable property.
        6 -> zegoStreamId = nullableStringAdapter.fromJson(reader)
        7 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role", "role", reader)
        8 -> publishEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publish_enabled",
            "publish_enabled", reader)
        9 -> tokenExpiresAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token_expires_at",
            "token_expires_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value has to be consumed after skipName, or the next selectName would land on that
          // value instead of the following name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing room_id, zego_room_id, zego_user_id, zego_app_id or zego_token throws. Missing
    // provider, role, publish_enabled and token_expires_at take the same defaults the data class
    // declares.
    return LantaRenZegoSessionDto(
        provider = provider ?: "zegocloud",
        room_id = roomId ?: throw Util.missingProperty("room_id", "room_id", reader),
        zego_room_id = zegoRoomId ?: throw Util.missingProperty("zego_room_id", "zego_room_id", reader),
        zego_user_id = zegoUserId ?: throw Util.missingProperty("zego_user_id", "zego_user_id", reader),
        zego_app_id = zegoAppId ?: throw Util.missingProperty("zego_app_id", "zego_app_id", reader),
        zego_token = zegoToken ?: throw Util.missingProperty("zego_token", "zego_token", reader),
        zego_stream_id = zegoStreamId,
        role = role ?: "listener",
        publish_enabled = publishEnabled ?: false,
        token_expires_at = tokenExpiresAt ?: 0L,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LantaRenZegoSessionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)
    writer.name("zego_room_id")
    stringAdapter.toJson(writer, value_.zego_room_id)
    writer.name("zego_user_id")
    stringAdapter.toJson(writer, value_.zego_user_id)
    writer.name("zego_app_id")
    longAdapter.toJson(writer, value_.zego_app_id)
    writer.name("zego_token")
    stringAdapter.toJson(writer, value_.zego_token)
    writer.name("zego_stream_id")
    // A null stream id goes through the nullable adapter. Whether the key then appears with null
    // depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.zego_stream_id)
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.name("publish_enabled")
    booleanAdapter.toJson(writer, value_.publish_enabled)
    writer.name("token_expires_at")
    longAdapter.toJson(writer, value_.token_expires_at)
    writer.endObject()
  }
}
