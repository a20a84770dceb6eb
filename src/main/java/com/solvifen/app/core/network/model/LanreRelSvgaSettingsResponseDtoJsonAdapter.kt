/*
 * Converts LanreRelSvgaSettingsResponseDto to and from JSON for Moshi. Both fields are optional:
 * reading records in a bitmask which ones arrived. When either is absent, it calls the Kotlin
 * default-argument constructor, looked up reflectively once and cached, so the data class supplies
 * emptyList or 0. Writing always emits both fields.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NullableProblems")
class LanreRelSvgaSettingsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LanreRelSvgaSettingsResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

  /**
   * Element objects are decoded by whatever adapter Moshi resolves for LanreRelSvgaSettingDto, so
   * an element that fails to parse fails the whole list.
   */
  private val listOfLanreRelSvgaSettingDtoAdapter: JsonAdapter<List<LanreRelSvgaSettingDto>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      LanreRelSvgaSettingDto::class.java), emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  @Volatile
  private var constructorRef: Constructor<LanreRelSvgaSettingsResponseDto>? = null

  override fun fromJson(reader: JsonReader): LanreRelSvgaSettingsResponseDto {
    var items: List<LanreRelSvgaSettingDto>? = null
    var total: Int? = 0
    // Bit 0 stands for items and bit 1 for total; a set bit means the constructor uses that
    // parameter's default.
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
          // An explicit null for items throws rather than falling back to an empty list.
          items = listOfLanreRelSvgaSettingDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Example: a body holding only total 3 leaves mask0 at 0xfffffffe with bit 0 still set. The
    // reflective path then runs, and items becomes the empty default while the null local is
    // ignored.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with reified types are present.
      return LanreRelSvgaSettingsResponseDto(
          items = items!!,
          total = total!!
      )
    } else {
      val localConstructor = this.constructorRef ?:
          LanreRelSvgaSettingsResponseDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          items,
          total,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LanreRelSvgaSettingsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("items")
    listOfLanreRelSvgaSettingDtoAdapter.toJson(writer, value_.items)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("LanreRelSvgaSettingsResponseDto").append(')') }
}
