/*
 * Converts HomeEffectDto to and from a JSON object with the keys id, svga and cover. While
 * reading, each key found clears its bit in a mask. If all three keys were found, the plain
 * constructor is called. Otherwise the Kotlin defaults constructor fills in the missing fields
 * according to the mask.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class HomeEffectDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HomeEffectDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "svga", "cover")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "svga")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "cover")

  @Volatile
  private var constructorRef: Constructor<HomeEffectDto>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("HomeEffectDto").append(')') }

  public override fun fromJson(reader: JsonReader): HomeEffectDto {
    var id: Int? = 0
    var svga: String? = null
    var cover: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // Bit 0 is id, bit 1 is svga and bit 2 is cover. A cover given as JSON null still counts
          // as present.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          svga = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("svga", "svga",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          cover = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all clear. For example, an object with only svga gives -1
    // and 0xfffffffd, which is 0xfffffffd. Bits 0 and 2 stay set, so id becomes 0 and cover
    // becomes null through the constructor below.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HomeEffectDto(
        id = id!!,
        svga = svga!!,
        cover = cover
      )
    }
    // This constructor is looked up once and cached. Its parameters are the three fields, the mask
    // and a marker argument, which is passed as null.
    val localConstructor = this.constructorRef ?:
        HomeEffectDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        id,
        svga,
        cover,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: HomeEffectDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("svga")
    stringAdapter.toJson(writer, value_.svga)
    writer.name("cover")
    nullableStringAdapter.toJson(writer, value_.cover)
    writer.endObject()
  }
}
