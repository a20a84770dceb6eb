/*
 * Converts between the relationship-response JSON object and SeparateCpRelationshipResponseDto.
 * Field names are matched by their index in options. fromJson gathers values into locals and
 * clears one mask bit for each defaulted parameter it sees. It then picks either the plain
 * constructor or a reflectively found defaults constructor, depending on that mask. That
 * constructor is looked up on first need and cached in constructorRef. The Moshi instance passed
 * in supplies the delegate adapters once, at construction.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeparateCpRelationshipResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SeparateCpRelationshipResponseDto>() {
  /**
   * Index order here must match the when branches in fromJson and the bit positions cleared in
   * mask.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("ok", "error_key", "relationship_id", "relationship_status")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  /**
   * Shared by error_key and relationship_status; it accepts JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error_key")

  /**
   * The boxed Integer type lets a JSON null map to a null relationship_id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "relationship_id")

  /**
   * Volatile so a constructor cached by one thread is visible to other threads that read it.
   */
  @Volatile
  private var constructorRef: Constructor<SeparateCpRelationshipResponseDto>? = null

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("SeparateCpRelationshipResponseDto").append(')')
    }

  override fun fromJson(reader: JsonReader): SeparateCpRelationshipResponseDto {
    var ok: Boolean? = null
    var error_key: String? = null
    var relationship_id: Int? = null
    var relationship_status: String? = null
    // A cleared bit marks a defaulted parameter that was read from the JSON
    var mask: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for ok fails here; an ok key that never appears fails later in
          // missingProperty.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        }
        1 -> {
          error_key = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          relationship_id = nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          relationship_status = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Clearing bits 1 to 3 gives 0xfffffff1, meaning every defaulted field appeared, so the direct
    // constructor suffices. Example: {"ok":true,"error_key":null} leaves mask 0xfffffffd, so the
    // else branch runs, and relationship_id and relationship_status take their declared defaults.
    if (mask == 0xfffffff1.toInt()) {
        return SeparateCpRelationshipResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
            error_key = error_key,
            relationship_id = relationship_id,
            relationship_status = relationship_status
        )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SeparateCpRelationshipResponseDto> =
          this.constructorRef ?: SeparateCpRelationshipResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {this.constructorRef = it}
      // The mask tells the constructor which parameters to default; the final null fills the
      // marker slot.
      return localConstructor.newInstance(
          ok ?: throw Util.missingProperty("ok", "ok", reader),
          error_key,
          relationship_id,
          relationship_status,
          mask,
          null
      )
    }
  }

  /**
   * Writes the four names in a fixed order, whichever fields were present when the object was
   * parsed.
   */
  override fun toJson(writer: JsonWriter, value_: SeparateCpRelationshipResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("error_key")
    nullableStringAdapter.toJson(writer, value_.error_key)
    writer.name("relationship_id")
    nullableIntAdapter.toJson(writer, value_.relationship_id)
    writer.name("relationship_status")
    nullableStringAdapter.toJson(writer, value_.relationship_status)
    writer.endObject()
  }
}
