/*
 * Converts HiddenSendersDto to and from a JSON object with a single user_ids list of integers.
 * While reading, a bit mask records which fields with defaults were present. When one is missing,
 * the object is built through the Kotlin constructor that applies defaults from that mask.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class HiddenSendersDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HiddenSendersDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_ids")

  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "user_ids")

  @Volatile
  private var constructorRef: Constructor<HiddenSendersDto>? = null

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("HiddenSendersDto").append(')') }

  public override fun fromJson(reader: JsonReader): HiddenSendersDto {
    var user_ids: List<Int>? = null
    // Every bit starts set, meaning use the default. Bit 0 stands for user_ids and is cleared once
    // that key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          user_ids = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_ids",
              "user_ids", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 cleared means user_ids was read, so the plain constructor is used. For an empty
    // object the mask stays -1, and the default empty list comes from the path below.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return HiddenSendersDto(
          user_ids = user_ids as List<Int>
      )
    }
    // The constructor taking the values, the mask and a marker argument is looked up on first need
    // and kept in constructorRef for later calls.
    val localConstructor = this.constructorRef ?:
        HiddenSendersDto::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        user_ids,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: HiddenSendersDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_ids")
    listOfIntAdapter.toJson(writer, value_.user_ids)
    writer.endObject()
  }
}
