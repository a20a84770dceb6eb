/*
 * Converts VoiceBannerDto to and from a JSON object with eight keys. fromJson walks the object
 * once and matches each name against options by index. It stores each value in a nullable local,
 * then builds the DTO directly, because no field relies on a default. Only url may be absent or
 * null. toJson writes the eight keys in the same fixed order as options.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class VoiceBannerDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VoiceBannerDto>() {
  /**
   * The order of these names fixes the indices matched in fromJson below; reordering them requires
   * changing those cases too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "image",
      "url", "type", "show_id", "image_width", "image_height")

  /**
   * One Int adapter serves id, type, show_id, image_width and image_height.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Unlike stringAdapter, this adapter's result is kept even when it is null, which lets url hold
   * a JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("VoiceBannerDto").append(')') }

  override fun fromJson(reader: JsonReader): VoiceBannerDto {
    // Each local starts as null so the checks after the loop can tell which keys never appeared.
    var id: Int? = null
    var title: String? = null
    var image: String? = null
    var url: String? = null
    var type: Int? = null
    var show_id: Int? = null
    var image_width: Int? = null
    var image_height: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key throws unexpectedNull at once, while an absent
        // key is caught later by missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        // url is the only field read without a null check, so both "url":null and a missing url
        // leave it null.
        3 -> url = nullableStringAdapter.fromJson(reader)
        4 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        5 -> show_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show_id",
            "show_id", reader)
        6 -> image_width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image_width",
            "image_width", reader)
        7 -> image_height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image_height",
            "image_height", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every required field is checked here in declaration order. The first one absent, say title
    // in {"id":1}, throws missingProperty naming it.
    return VoiceBannerDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        image = image ?: throw Util.missingProperty("image", "image", reader),
        url = url,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        show_id = show_id ?: throw Util.missingProperty("show_id", "show_id", reader),
        image_width = image_width ?: throw Util.missingProperty("image_width", "image_width", reader),
        image_height = image_height ?: throw Util.missingProperty("image_height", "image_height", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VoiceBannerDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("url")
    // The nullable adapter lets a null url be written without throwing, unlike the other fields,
    // whose adapters expect a value.
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("show_id")
    intAdapter.toJson(writer, value_.show_id)
    writer.name("image_width")
    intAdapter.toJson(writer, value_.image_width)
    writer.name("image_height")
    intAdapter.toJson(writer, value_.image_height)
    writer.endObject()
  }
}
