/*
 * Converts UserCurrentLantaRenInfoDto to and from JSON objects with Moshi's streaming reader and
 * writer. fromJson matches each key by index against a fixed options table and passes values to
 * int, boolean and nullable-string adapters taken from the Moshi instance at construction. Unknown
 * keys are skipped. Required fields are gathered in nullable locals so that a missing key can be
 * reported after the object closes. toJson writes all five keys in a fixed order, null strings
 * included.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserCurrentLantaRenInfoDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserCurrentLantaRenInfoDto>() {
  /**
   * The order of these names sets the branch numbers in fromJson, so reordering them without
   * renumbering the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("room_id", "owner_user_id",
      "has_password", "title", "live_image")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "room_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "has_password")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("UserCurrentLantaRenInfoDto").append(')') }

  override fun fromJson(reader: JsonReader): UserCurrentLantaRenInfoDto {
    var room_id: Int? = null
    var owner_user_id: Int? = null
    var has_password: Boolean? = null
    var title: String? = null
    var live_image: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required int is rejected at once instead of being treated as
        // missing.
        0 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id",
            "room_id", reader)

        1 -> owner_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner_user_id",
            "owner_user_id", reader)

        2 -> has_password = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("has_password", "has_password", reader)

        // Title and live_image accept an explicit null and stay null when their key never appears.
        3 -> title = nullableStringAdapter.fromJson(reader)
        4 -> live_image = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required key that never appeared throws here; for example, {"room_id":1} passes the
    // room_id check and then fails on owner_user_id.
    return UserCurrentLantaRenInfoDto(
        room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
        owner_user_id = owner_user_id ?: throw Util.missingProperty("owner_user_id",
            "owner_user_id", reader),
        has_password = has_password ?: throw Util.missingProperty("has_password", "has_password",
            reader),
        title = title,
        live_image = live_image,
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserCurrentLantaRenInfoDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)
    writer.name("owner_user_id")
    intAdapter.toJson(writer, value_.owner_user_id)
    writer.name("has_password")
    booleanAdapter.toJson(writer, value_.has_password)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("live_image")
    nullableStringAdapter.toJson(writer, value_.live_image)
    writer.endObject()
  }
}
