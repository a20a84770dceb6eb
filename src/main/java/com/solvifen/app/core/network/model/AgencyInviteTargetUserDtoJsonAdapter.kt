/*
 * Converts AgencyInviteTargetUserDto to and from JSON with Moshi's streaming API. fromJson reads
 * the keys into nullable locals and skips unknown ones. It then calls the constructor directly,
 * because the class declares no default values, so no mask or reflection is needed. toJson writes
 * the four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AgencyInviteTargetUserDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AgencyInviteTargetUserDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "nick_name",
      "head_image", "display_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nickName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "displayId")

  override fun toString(): String = "GeneratedJsonAdapter(AgencyInviteTargetUserDto)"

  /**
   * If a key appears twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): AgencyInviteTargetUserDto {
    var userId: Int? = null
    var nickName: String? = null
    var headImage: String? = null
    var displayId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for user_id or display_id throws unexpectedNull, while an absent key throws
        // missingProperty only after the whole object has been read.
        0 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id",
            reader)
        // nick_name and head_image accept both JSON null and absence, and either one leaves the
        // property null.
        1 -> nickName = nullableStringAdapter.fromJson(reader)
        2 -> headImage = nullableStringAdapter.fromJson(reader)
        3 -> displayId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayId",
            "display_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AgencyInviteTargetUserDto(
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
        nickName = nickName,
        headImage = headImage,
        displayId = displayId ?: throw Util.missingProperty("displayId", "display_id", reader),
    )
  }

  /**
   * Nullable properties are still written by name, and their null value goes to the nullable
   * adapter.
   */
  override fun toJson(writer: JsonWriter, value_: AgencyInviteTargetUserDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    intAdapter.toJson(writer, value_.userId)
    writer.name("nick_name")
    nullableStringAdapter.toJson(writer, value_.nickName)
    writer.name("head_image")
    nullableStringAdapter.toJson(writer, value_.headImage)
    writer.name("display_id")
    stringAdapter.toJson(writer, value_.displayId)
    writer.endObject()
  }
}
