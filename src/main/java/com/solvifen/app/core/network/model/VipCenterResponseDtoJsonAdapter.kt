/*
 * Converts VipCenterResponseDto to and from JSON with Moshi, passing the user object and the level
 * list to adapters from the same Moshi instance. Both keys are required, so no default mask or
 * reflective constructor is needed.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VipCenterResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VipCenterResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user", "levels")

  private val vipUserInfoDtoAdapter: JsonAdapter<VipUserInfoDto> =
      moshi.adapter(VipUserInfoDto::class.java, emptySet(), "user")

  /**
   * Types.newParameterizedType keeps the element type, so the list adapter decodes each element as
   * VipLevelItemDto.
   */
  private val listOfVipLevelItemDtoAdapter: JsonAdapter<List<VipLevelItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VipLevelItemDto::class.java),
      emptySet(), "levels")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VipCenterResponseDto").append(')')
    }

  override fun fromJson(reader: JsonReader): VipCenterResponseDto {
    var user: VipUserInfoDto? = null
    var levels: List<VipLevelItemDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null for user or levels throws unexpectedNull at once. Unknown keys are
          // skipped, and a repeated key overwrites the earlier value.
          user = vipUserInfoDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
              "user", reader)
        }
        1 -> {
          levels = listOfVipLevelItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("levels",
              "levels", reader)
        }
      }
    }
    reader.endObject()
    // Absence is checked only after endObject, so a reply missing either key throws
    // missingProperty. An empty levels array is accepted.
    return VipCenterResponseDto(
      user = user ?: throw Util.missingProperty("user", "user", reader),
      levels = levels ?: throw Util.missingProperty("levels", "levels", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VipCenterResponseDto?) {
    // Null input is refused; writing a JSON null needs the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    vipUserInfoDtoAdapter.toJson(writer, value_.user)
    writer.name("levels")
    listOfVipLevelItemDtoAdapter.toJson(writer, value_.levels)
    writer.endObject()
  }
}
