/*
 * Converts between a JSON object with one "items" array and BlacklistResponseDto, handing each
 * entry to a list adapter obtained from the Moshi instance. fromJson records in a bit mask which
 * properties it read, then calls either the plain constructor or a reflectively found one that
 * takes that mask. toJson writes the single field back.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BlacklistResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BlacklistResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val listOfBlacklistEntryDtoAdapter: JsonAdapter<List<BlacklistEntryDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BlacklistEntryDto::class.java), emptySet(), "items")

  /**
   * Holds the result of the reflective constructor lookup after first use; volatile so a reference
   * stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<BlacklistResponseDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BlacklistResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): BlacklistResponseDto {
    var items: List<BlacklistEntryDto>? = null
    // Bit i set means parameter i was not read; starting at -1 sets every bit.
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
          items = listOfBlacklistEntryDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // Example: reading "items" clears bit 0, turning -1 into 0xfffffffe, so the direct call runs;
    // without "items" the mask stays -1 and items stays null.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return BlacklistResponseDto(
        items = items as List<BlacklistEntryDto>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<BlacklistResponseDto> =
          this.constructorRef ?:
          BlacklistResponseDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults; the final null
      // fills the marker parameter.
      return localConstructor.newInstance(
        items,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BlacklistResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfBlacklistEntryDtoAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
