/*
 * Converts RankFramesDto to and from a JSON object with the keys top1, top2 and top3, all through
 * one nullable string adapter. fromJson records each key it reads in mask0 and skips unknown keys.
 * JSON null is accepted for every field. Because every default is null, both construction paths
 * give the same values. Still, the defaults constructor is used whenever any key is missing, and
 * it is cached in constructorRef.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RankFramesDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RankFramesDto>() {
  /**
   * The indices 0, 1 and 2 returned by selectName map to top1, top2 and top3 in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("top1", "top2", "top3")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "top1")

  @Volatile
  private var constructorRef: Constructor<RankFramesDto>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RankFramesDto").append(')') }

  override fun fromJson(reader: JsonReader): RankFramesDto {
      var top1: String? = null
      var top2: String? = null
      var top3: String? = null
      // Bits 0 to 2 start set and are cleared as top1, top2 and top3 are read, even when the value
      // is null.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            top1 = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (1 xor -1)
          }

          1 -> {
            top2 = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 1 xor -1)
          }

          2 -> {
            top3 = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 2 xor -1)
          }

          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // All three keys were present. By contrast, {"top1":"a"} alone gives mask0 = -2 and takes
      // the reflective path.
      if (mask0 == -8) {
          return RankFramesDto(top1, top2, top3)
      }
      // The lookup uses three String parameters, the int mask and the marker, and the result is
      // reused after the first call.
      val localConstructor = constructorRef ?: RankFramesDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also({ constructorRef = it})
      return localConstructor.newInstance(top1, top2, top3, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: RankFramesDto?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("top1")
      // Null fields are passed to the writer as null; whether the key then appears depends on the
      // writer's serializeNulls setting.
      nullableStringAdapter.toJson(writer, value.top1)
      writer.name("top2")
      nullableStringAdapter.toJson(writer, value.top2)
      writer.name("top3")
      nullableStringAdapter.toJson(writer, value.top3)
      writer.endObject()
  }
}
