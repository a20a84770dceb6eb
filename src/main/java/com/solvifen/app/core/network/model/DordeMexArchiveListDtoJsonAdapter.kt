/*
 * Converts JSON objects with items and total keys to and from DordeMexArchiveListDto through
 * Moshi. fromJson tracks in a bit mask which of the two keys appeared. It builds the object
 * directly when both did, and otherwise uses a cached reflective constructor that applies the data
 * class defaults. toJson always writes both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexArchiveListDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexArchiveListDto>() {
  /**
   * Index 0 is items and index 1 is total, matching the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

  private val listOfDordeMexArchivePeriodItemDtoAdapter: JsonAdapter<List<DordeMexArchivePeriodItemDto>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      DordeMexArchivePeriodItemDto::class.java), emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "total")

  /**
   * Cached after the first read that is missing a key. Concurrent first reads may each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<DordeMexArchiveListDto>? = null

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("DordeMexArchiveListDto").append(')')
  }

  override fun fromJson(reader: JsonReader): DordeMexArchiveListDto {
    var items: List<DordeMexArchivePeriodItemDto>? = null
    var total: Int = 0
    // Bit 0 tracks items and bit 1 tracks total. A cleared bit means the key was read with a
    // non-null value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for items throws instead of falling back to the empty list. Only an absent
          // key gets the default.
          items = listOfDordeMexArchivePeriodItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC means both bits are cleared. Example: {"total":3} clears only bit 1, leaving
    // 0xFFFFFFFD, so the reflective path builds the object with an empty items list and total 3.
    if (mask0 == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return DordeMexArchiveListDto(
          items = items!!,
          total = total
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          DordeMexArchiveListDto::class.java.getDeclaredConstructor(List::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // items may be null here. The set bit in mask0 makes the defaults constructor substitute
      // emptyList() for it.
      return localConstructor.newInstance(
          items,
          total,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null value_ throws, so callers with nullable values wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: DordeMexArchiveListDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfDordeMexArchivePeriodItemDtoAdapter.toJson(writer, value_.items)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
