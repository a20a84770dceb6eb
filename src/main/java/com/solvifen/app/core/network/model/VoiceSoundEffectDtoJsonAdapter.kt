/*
 * Reads and writes VoiceSoundEffectDto for Moshi. fromJson requires id and records in a bit mask
 * which of name, url and sort appeared. If all three appeared, it calls the constructor directly.
 * Otherwise it uses the cached reflective defaults constructor, so absent keys get their declared
 * defaults. toJson writes the four properties in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VoiceSoundEffectDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VoiceSoundEffectDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "url", "sort")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Uses the boxed Integer type so that sort can hold a JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sort")

  @Volatile
  private var constructorRef: Constructor<VoiceSoundEffectDto>? = null

  public override fun fromJson(reader: JsonReader): VoiceSoundEffectDto {
    var id: Int? = null
    var name: String? = null
    var url: String? = null
    var sort: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          // An explicit null still clears the bit, so a null that is present is passed to the
          // constructor rather than treated as missing.
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          sort = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // For {"id":3,"name":"x"}, mask0 ends at 0xfffffffd, not 0xfffffff1, so url and sort take
    // their defaults through the reflective branch.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return VoiceSoundEffectDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name,
          url = url,
          sort = sort
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          VoiceSoundEffectDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Arguments follow the constructor's order, then the mask whose set bits select defaults,
      // then null for the marker parameter. The lookup above uses the boxed type for sort to match
      // its Int? parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name,
          url,
          sort,
          mask0,
          null
      )
    }
  }

  /**
   * Throws on a null DTO instead of writing JSON null. Whether null name, url or sort values
   * appear in the output depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: VoiceSoundEffectDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("sort")
    nullableIntAdapter.toJson(writer, value_.sort)
    writer.endObject()
  }

  /**
   * 41 is the length of GeneratedJsonAdapter(VoiceSoundEffectDto): 21 + 19 + 1.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("VoiceSoundEffectDto").append(')') }
}
