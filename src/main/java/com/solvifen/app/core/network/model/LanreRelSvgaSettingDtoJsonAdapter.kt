/*
 * Reads and writes LanreRelSvgaSettingDto JSON objects field by field for Moshi. fromJson matches
 * keys against a fixed option list and tracks in a bitmask which defaulted fields appeared. It
 * then builds the object through the plain constructor when all of them appeared, or else through
 * the Kotlin default-argument constructor, which is found by reflection and cached. toJson writes
 * all five fields in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NullableProblems")
class LanreRelSvgaSettingDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LanreRelSvgaSettingDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "scene_key", "svga_url",
      "file_name", "is_enabled")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "scene_key")

  @Volatile
  private var constructorRef: Constructor<LanreRelSvgaSettingDto>? = null

  override fun fromJson(reader: JsonReader): LanreRelSvgaSettingDto {
    var id: Int? = null
    var scene_key: String? = null
    var svga_url: String? = null
    var file_name: String? = null
    var is_enabled: Int? = 0
    // Each set bit tells the default-argument constructor to use the default for that parameter.
    // Bits 2, 3 and 4 belong to svga_url, file_name and is_enabled, and parsing a field clears its
    // bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws here for any field, since only absence is tolerated; a
          // repeated key keeps the last value.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          scene_key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scene_key",
              "scene_key", reader)
        }
        2 -> {
          svga_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("svga_url",
              "svga_url", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          file_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("file_name",
              "file_name", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          is_enabled = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_enabled",
              "is_enabled", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 is all bits except 2 through 4, meaning the three defaulted fields all arrived.
    // Example: a body with id, scene_key and svga_url leaves mask0 at 0xfffffffb, so the
    // reflective path runs and file_name and is_enabled get their defaults.
    if (mask0 == 0xffffffe3.toInt()) {
      // All parameters with reified types are present.
      return LanreRelSvgaSettingDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        scene_key = scene_key ?: throw Util.missingProperty("scene_key", "scene_key", reader),
        svga_url = svga_url!!,
        file_name = file_name!!,
        is_enabled = is_enabled!!
      )
    } else {
      // The synthetic constructor takes the five values, the mask and a marker argument. The
      // lookup is done once, and the @Volatile field makes the cached result visible across
      // threads.
      val localConstructor = this.constructorRef ?:
          LanreRelSvgaSettingDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          scene_key ?: throw Util.missingProperty("scene_key", "scene_key", reader),
          svga_url,
          file_name,
          is_enabled,
          mask0,
          null
      )
    }
  }

  /**
   * Defaults are not omitted: every field is written even when it equals its default.
   */
  override fun toJson(writer: JsonWriter, value_: LanreRelSvgaSettingDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("scene_key")
    stringAdapter.toJson(writer, value_.scene_key)
    writer.name("svga_url")
    stringAdapter.toJson(writer, value_.svga_url)
    writer.name("file_name")
    stringAdapter.toJson(writer, value_.file_name)
    writer.name("is_enabled")
    intAdapter.toJson(writer, value_.is_enabled)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("LanreRelSvgaSettingDto").append(')') }
}
