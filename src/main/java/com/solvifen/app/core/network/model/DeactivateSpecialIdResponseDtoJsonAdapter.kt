/*
 * Decodes and encodes DeactivateSpecialIdResponseDto with a Boolean and a String delegate. A bit
 * mask records which keys were present and decides whether the plain constructor or the cached
 * default-argument constructor builds the result.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeactivateSpecialIdResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeactivateSpecialIdResponseDto>() {
  /**
   * Indexes 0 and 1 here match the when branches and bits 0 and 1 of mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "display_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "display_id")

  @Volatile
  private var constructorRef: Constructor<DeactivateSpecialIdResponseDto>? = null

  override fun fromJson(reader: JsonReader): DeactivateSpecialIdResponseDto {
    var ok: Boolean = false
    // displayId stays null until read. That null reaches the reflective constructor only when bit
    // 1 is still set, and there the default replaces it.
    var displayId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          ok = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
              reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          displayId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display_id",
            "display_id", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has bits 0 and 1 clear, so both keys must be present. A body with only ok leaves
    // 0xfffffffd, and the empty-string default is used for display_id.
    if (mask0 == 0xfffffffc.toInt()) {
      // Every defaulted property was present, so the primary constructor is used directly
      return DeactivateSpecialIdResponseDto(
          ok = ok,
          display_id = displayId as String
      )
    } else {
      // Some properties are missing; the synthetic constructor fills in their defaults
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: DeactivateSpecialIdResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask, then null for the marker
      // parameter.
      return localConstructor.newInstance(
          ok,
          displayId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeactivateSpecialIdResponseDto?) {
    // Refuses null; wrap the adapter with nullSafe() to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    this.booleanAdapter.toJson(writer, value_.ok)
    writer.name("display_id")
    this.stringAdapter.toJson(writer, value_.display_id)
    writer.endObject()
  }

  /**
   * 52 is the exact length: 21 for the prefix, 30 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("DeactivateSpecialIdResponseDto")
      append(')') }
}
