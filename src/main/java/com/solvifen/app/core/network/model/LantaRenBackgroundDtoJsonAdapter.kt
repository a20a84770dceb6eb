/*
 * Reads and writes LantaRenBackgroundDto JSON, requiring id, name, image and preview and letting
 * sort fall back to the class default. fromJson collects each field into a nullable local and
 * records in a bit mask whether sort appeared. It then calls the plain constructor when sort was
 * present, or a reflectively found defaults constructor when it was not. toJson always writes all
 * five keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter for LantaRenBackgroundDto. Only "sort" is optional, so a single mask bit tracks it.
 */
class LantaRenBackgroundDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LantaRenBackgroundDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "image", "preview",
      "sort")

  /**
   * One Int adapter serves both id and sort, and one String adapter serves all three text fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  @Volatile
  private var constructorRef: Constructor<LantaRenBackgroundDto>? = null

  override fun fromJson(reader: JsonReader): LantaRenBackgroundDto {
    var id: Int? = null
    var name: String? = null
    var image: String? = null
    var preview: String? = null
    // The 0 is a placeholder: when sort is absent, its mask bit stays set and the defaults
    // constructor ignores this value.
    var sort: Int? = 0
    // Bit n set means parameter n should take its default; starting at -1 marks every bit, and
    // only bit 4 (sort) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        3 -> preview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preview",
            "preview", reader)
        4 -> {
          sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
          // -17 is every bit except 16, so this clears bit 4, matching sort as the fifth
          // constructor parameter.
          mask0 = mask0 and (-17)
        }
      }
    }
    reader.endObject()
    // Example: with sort present, mask0 becomes -1 and -17 = 0xffffffef, so the plain constructor
    // runs; without it mask0 stays -1 and the else branch lets the synthetic constructor supply 0.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are present.
      return LantaRenBackgroundDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        image = image ?: throw Util.missingProperty("image", "image", reader),
        preview = preview ?: throw Util.missingProperty("preview", "preview", reader),
        sort = sort!!,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<LantaRenBackgroundDto> =
          this.constructorRef ?: LantaRenBackgroundDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The trailing arguments are the mask and a null DefaultConstructorMarker; a missing
      // required field still throws while the arguments are evaluated, before any instance is
      // created.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          image ?: throw Util.missingProperty("image", "image", reader),
          preview ?: throw Util.missingProperty("preview", "preview", reader),
          sort,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LantaRenBackgroundDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("preview")
    stringAdapter.toJson(writer, value_.preview)
    writer.name("sort")
    intAdapter.toJson(writer, value_.sort)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("LantaRenBackgroundDto").append(')') }
}
