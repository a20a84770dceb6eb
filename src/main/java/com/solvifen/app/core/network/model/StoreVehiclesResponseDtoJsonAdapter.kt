/*
 * Converts StoreVehiclesResponseDto to and from a JSON object with the keys items and next_cursor,
 * using Moshi adapters built once in the constructor. fromJson records in mask0 whether
 * next_cursor appeared. If it did, fromJson calls the plain constructor; if not, it calls a
 * reflectively found constructor that takes the mask so the declared default applies, and caches
 * that constructor in constructorRef.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreVehiclesResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StoreVehiclesResponseDto>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is items and 1 is
   * next_cursor.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "next_cursor")

  private val listOfStoreVehicleItemDtoAdapter: JsonAdapter<List<StoreVehicleItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StoreVehicleItemDto::class.java),
      emptySet(), "items")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "next_cursor")

  /**
   * Volatile so that a constructor cached by one thread is visible to others; two racing first
   * calls may each look it up, and the later write replaces the earlier one.
   */
  @Volatile
  private var constructorRef: Constructor<StoreVehiclesResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(StoreVehiclesResponseDto)"

  override fun fromJson(reader: JsonReader): StoreVehiclesResponseDto {
    var items: List<StoreVehicleItemDto>? = null
    var next_cursor: Int? = null
    // All bits start set, and clearing bit 1 marks next_cursor as present even when its JSON value
    // is null. items gets no bit, so when it is missing the code throws instead.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> items = listOfStoreVehicleItemDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("items", "items", reader)
        1 -> {
          next_cursor = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"items":[],"next_cursor":null} leaves mask0 at 0xfffffffd and takes this path with
    // a null cursor, while {"items":[]} keeps bit 1 set and goes to the else branch.
    if (mask0 == 0xfffffffd.toInt()) {
      return StoreVehiclesResponseDto(
        items = items ?: throw Util.missingProperty("items", "items", reader),
        next_cursor = next_cursor
      )
    } else {
      val localConstructor: Constructor<StoreVehiclesResponseDto> = this.constructorRef ?:
          StoreVehiclesResponseDto::class.java.getDeclaredConstructor(List::class.java,
              Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          items ?: throw Util.missingProperty("items", "items", reader),
          next_cursor,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StoreVehiclesResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfStoreVehicleItemDtoAdapter.toJson(writer, value_.items)
    writer.name("next_cursor")
    nullableIntAdapter.toJson(writer, value_.next_cursor)
    writer.endObject()
  }
}
