/*
 * Reads and writes CpLinkedPairDto as a JSON object with the keys user_a_id, user_b_id and
 * relationship_type. fromJson gathers each key into a local and uses mask0 to record whether
 * relationship_type was read; it is the only parameter with a default. If it was read, the
 * constructor is called directly. If not, a reflective defaults constructor, cached in
 * constructorRef, receives mask0. toJson writes all three keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CpLinkedPairDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CpLinkedPairDto>() {
  /**
   * selectName returns indices in this order, and the when branches in fromJson match on those
   * indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_a_id", "user_b_id",
      "relationship_type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_a_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "relationship_type")

  /**
   * It is looked up on the first parse that lacks relationship_type and then reused; Volatile
   * makes the cached value visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<CpLinkedPairDto>? = null

  /**
   * The capacity 37 is the length of GeneratedJsonAdapter(CpLinkedPairDto).
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CpLinkedPairDto").append(')')
    }

  override fun fromJson(reader: JsonReader): CpLinkedPairDto {
    var user_a_id: Int? = null
    var user_b_id: Int? = null
    var relationship_type: String? = null
    // All bits start set, and bit 2 is cleared only after a non-null relationship_type has been
    // read, so relationship_type!! below cannot fail.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          user_a_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_a_id",
              "user_a_id", reader)
        }
        1 -> {
          user_b_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_b_id",
              "user_b_id", reader)
        }
        2 -> {
          relationship_type = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("relationship_type", "relationship_type", reader)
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
    // For example, {"user_a_id":1,"user_b_id":2} leaves mask0 at -1, so the else branch runs with
    // relationship_type null and bit 2 still set, and the constructor uses the declared default.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CpLinkedPairDto(
        user_a_id = user_a_id ?: throw Util.missingProperty("user_a_id", "user_a_id", reader),
        user_b_id = user_b_id ?: throw Util.missingProperty("user_b_id", "user_b_id", reader),
        relationship_type = relationship_type!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      return (this.constructorRef ?: run {
        val constructor =
          CpLinkedPairDto::class.java.getDeclaredConstructor(Integer.TYPE, Integer.TYPE,
              String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = constructor
        constructor
      }).newInstance(
        user_a_id ?: throw Util.missingProperty("user_a_id", "user_a_id", reader),
        user_b_id ?: throw Util.missingProperty("user_b_id", "user_b_id", reader),
        relationship_type,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CpLinkedPairDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_a_id")
    this.intAdapter.toJson(writer, value_.user_a_id)
    writer.name("user_b_id")
    this.intAdapter.toJson(writer, value_.user_b_id)
    writer.name("relationship_type")
    this.stringAdapter.toJson(writer, value_.relationship_type)
    writer.endObject()
  }
}
