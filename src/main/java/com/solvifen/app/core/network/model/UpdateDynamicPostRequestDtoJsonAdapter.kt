/*
 * Reads and writes UpdateDynamicPostRequestDto as a JSON object with content and images keys.
 * fromJson tracks in a two-bit mask which keys arrived. With both keys present, it calls the
 * constructor directly. Otherwise it calls the cached Kotlin defaults constructor, so each missing
 * field takes the class default: an empty string for content, an empty list for images. toJson
 * writes both keys every time.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UpdateDynamicPostRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateDynamicPostRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "images")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * The adapter is built for the parameterized type List<String>, so each element is read and
   * written as a string.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "images")

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("UpdateDynamicPostRequestDto").append(')') }

  @Volatile
  private var constructorRef: Constructor<UpdateDynamicPostRequestDto>? = null

  public override fun fromJson(reader: JsonReader): UpdateDynamicPostRequestDto {
    var content: String? = null
    var images: List<String>? = null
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
          // An explicit JSON null here throws, even though the field has a default. Only an absent
          // key gets the default.
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
              "content", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          images = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
              "images", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are both cleared. Example: {"content":"hi"} leaves the mask at
    // 0xfffffffe, so images falls back to emptyList().
    if (mask0 == 0xfffffffc.toInt()) {
      return UpdateDynamicPostRequestDto(
        content = content!!,
        images = images!!
      )
    }
    val localConstructorRef = this.constructorRef
    return (if (localConstructorRef == null) {
      // List::class.java is the erased parameter type. The Int is the mask of parameters to
      // default, and the last argument is the marker that Kotlin adds.
      val localCtor = UpdateDynamicPostRequestDto::class.java.getDeclaredConstructor(String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localCtor
      localCtor
    } else {
      localConstructorRef
    }).newInstance(content, images, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: UpdateDynamicPostRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("images")
    listOfStringAdapter.toJson(writer, value_.images)
    writer.endObject()
  }
}
