/*
 * Converts CustomUploadRequestDto to and from a JSON object with five nullable string keys.
 * fromJson reads the keys that are present and records which ones it saw in a bit mask. It then
 * calls the ordinary constructor if all five were seen. Otherwise it uses a cached reflective
 * constructor that fills the unseen fields with their defaults. toJson writes all five names in
 * table order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CustomUploadRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CustomUploadRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("file_url", "note", "video_url",
      "whatsapp", "name")

  /**
   * One adapter serves all five fields because each one is a String that may be null, and a JSON
   * null is accepted here rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "file_url")

  /**
   * Caches the constructor that applies defaults. It is volatile so other threads see the stored
   * reference. If two threads race, both look up the same constructor, so either write is fine.
   */
  @Volatile
  private var constructorRef: Constructor<CustomUploadRequestDto>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(CustomUploadRequestDto)"

  public override fun fromJson(reader: JsonReader): CustomUploadRequestDto {
    var file_url: String? = null
    var note: String? = null
    var video_url: String? = null
    var whatsapp: String? = null
    var name: String? = null
    // Starts with every bit set, and reading the key at index i clears bit i. For example, if only
    // file_url and note arrive, the mask ends at 0xfffffffc, and bits 2 to 4 stay set so those
    // three fields take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          file_url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          note = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          video_url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          whatsapp = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has exactly the low five bits cleared, which means every key was present, so no
    // default is needed and reflection is skipped. Every default is null, so both paths build the
    // same object for the same input.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are present.
      return CustomUploadRequestDto(
          file_url = file_url,
          note = note,
          video_url = video_url,
          whatsapp = whatsapp,
          name = name
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST") var localConstructor: Constructor<CustomUploadRequestDto>? =
          this.constructorRef
      if (localConstructor == null) {
        // The parameters are the five Strings, then the Int mask saying which defaults to apply,
        // then the marker type. This list must match the data class's constructor exactly, or the
        // lookup throws.
        localConstructor = CustomUploadRequestDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The final argument fills the marker slot and is passed as null.
      return localConstructor.newInstance(
          file_url, // p0
          note, // p1
          video_url, // p2
          whatsapp, // p3
          name, // p4
          mask0, // p5
          null // p6
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CustomUploadRequestDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_url")
    // A null field is still handed to the string adapter, so the writer's serializeNulls setting
    // decides whether it appears as null or is dropped.
    nullableStringAdapter.toJson(writer, value_.file_url)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.name("video_url")
    nullableStringAdapter.toJson(writer, value_.video_url)
    writer.name("whatsapp")
    nullableStringAdapter.toJson(writer, value_.whatsapp)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
