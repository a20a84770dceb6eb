/*
 * Reads and writes the single assignment_id key of SwitchSpecialIdRequestDto. A one-bit mask
 * chooses between the plain constructor and the cached default-argument constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SwitchSpecialIdRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SwitchSpecialIdRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("assignment_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "assignment_id")

  /**
   * Filled on the first decode that lacks assignment_id and reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<SwitchSpecialIdRequestDto>? = null

  override fun fromJson(reader: JsonReader): SwitchSpecialIdRequestDto {
    var assignmentId: Int = 0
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
          assignmentId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assignment_id",
              "assignment_id", reader)
          // With only one defaulted property, the mask is set straight to its final value instead
          // of clearing a bit. This gives the same 0xfffffffe.
          mask0 = 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // A missing assignment_id leaves mask0 at -1, so the else branch runs and the constructor
    // supplies the default 0. A present key takes the direct path.
    if (mask0 == 0xfffffffe.toInt()) {
      // Every defaulted property was present, so the primary constructor is used directly
      return SwitchSpecialIdRequestDto(
          assignment_id = assignmentId
      )
    } else {
      // Some properties are missing; the synthetic constructor fills in their defaults
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: SwitchSpecialIdRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask follows the value, and null fills the marker parameter.
      return localConstructor.newInstance(
          assignmentId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SwitchSpecialIdRequestDto?) {
    // Null is refused; nullSafe() handles writing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("assignment_id")
    this.intAdapter.toJson(writer, value_.assignment_id)
    writer.endObject()
  }

  /**
   * 47 is the exact length: 21 prefix characters, 25 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SwitchSpecialIdRequestDto").append(')') }
}
