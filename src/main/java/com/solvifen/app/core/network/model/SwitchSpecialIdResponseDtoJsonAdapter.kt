/*
 * Converts SwitchSpecialIdResponseDto to and from JSON for Moshi. Each of ok, display_id and
 * assignment has a bit in a mask that is cleared when its key is read. The plain constructor is
 * used only when all three arrived; otherwise the reflectively found default-argument constructor
 * fills in the rest. Unlike the other fields, assignment accepts JSON null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SwitchSpecialIdResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SwitchSpecialIdResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "display_id",
      "assignment")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "display_id")

  private val nullableSpecialIdAssignmentDtoAdapter: JsonAdapter<SpecialIdAssignmentDto?> =
      moshi.adapter(SpecialIdAssignmentDto::class.java, emptySet(), "assignment")

  @Volatile
  private var constructorRef: Constructor<SwitchSpecialIdResponseDto>? = null

  override fun fromJson(reader: JsonReader): SwitchSpecialIdResponseDto {
    // false is only a placeholder for the primitive slot; when ok is absent, its mask bit makes
    // the constructor ignore this value.
    var ok: Boolean = false
    var display_id: String? = null
    var assignment: SpecialIdAssignmentDto? = null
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
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          display_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display_id",
              "display_id", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null here still clears bit 2, so an explicit null yields a null assignment,
          // whereas an absent key yields the class default.
          assignment = nullableSpecialIdAssignmentDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are clear. Example: {"ok":true} alone leaves 0xfffffffe, so
    // display_id and assignment come from the defaults; a missing display_id never throws.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with reified types are present.
      return SwitchSpecialIdResponseDto(
        ok = ok,
        display_id = display_id!!,
        assignment = assignment
      )
    } else {
      val localConstructor = this.constructorRef ?:
          SwitchSpecialIdResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, SpecialIdAssignmentDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter, which the Kotlin default-argument
      // constructor requires but does not read.
      return localConstructor.newInstance(
          ok,
          display_id,
          assignment,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SwitchSpecialIdResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("display_id")
    stringAdapter.toJson(writer, value_.display_id)
    // assignment is written even when null, through the adapter typed for a nullable value.
    writer.name("assignment")
    nullableSpecialIdAssignmentDtoAdapter.toJson(writer, value_.assignment)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SwitchSpecialIdResponseDto").append(')') }
}
