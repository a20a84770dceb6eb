/*
 * Converts JSON objects to StoreVehiclePriceOptionDto and back through Moshi. fromJson decodes the
 * keys it knows into nullable locals, and mask0 tracks whether is_hot and sort, the two fields
 * with defaults, were present. Once endObject is reached, fromJson checks that id, price_diamonds
 * and duration_days were all seen. It then builds the object directly or through a cached
 * reflected defaults constructor. toJson writes all five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreVehiclePriceOptionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StoreVehiclePriceOptionDto>() {
  /**
   * Each index here must match its branch in the when inside fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "price_diamonds",
      "duration_days", "is_hot", "sort")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_hot")

  @Volatile
  private var constructorRef: Constructor<StoreVehiclePriceOptionDto>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("StoreVehiclePriceOptionDto").append(')') }

  override fun fromJson(reader: JsonReader): StoreVehiclePriceOptionDto {
    var id: Int? = null
    var price_diamonds: Int? = null
    var duration_days: Int? = null
    var is_hot: Boolean? = false
    var sort: Int? = 0
    // Bit 3 belongs to is_hot and bit 4 to sort, which are their constructor positions. Reading a
    // key clears its bit, and a bit left set makes the defaults constructor substitute the
    // declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys outside options are skipped with their values and never cause an error.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          price_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "price_diamonds", "price_diamonds", reader)
        }
        2 -> {
          duration_days = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration_days",
              "duration_days", reader)
        }
        3 -> {
          // A JSON null throws here even though is_hot has a default; only an absent key falls
          // back to the default.
          is_hot = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_hot", "is_hot",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 is -1 with bits 3 and 4 cleared, meaning both is_hot and sort were read. The
    // locals start as false and 0 and are never set to null, so the !! calls cannot fail.
    if (mask0 == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StoreVehiclePriceOptionDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          price_diamonds = price_diamonds ?: throw Util.missingProperty("price_diamonds",
              "price_diamonds", reader),
          duration_days = duration_days ?: throw Util.missingProperty("duration_days",
              "duration_days", reader),
          is_hot = is_hot!!,
          sort = sort!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (the constructor is cached)
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          StoreVehiclePriceOptionDto::class.java.getDeclaredConstructor(Int::class.java,
          Int::class.java, Int::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // For example, if only is_hot is present, mask0 is 0xffffffef. Bit 4 stays set, so the 0
      // passed for sort is ignored and the DTO's default of 0 is used. Missing required keys throw
      // before the constructor runs.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          price_diamonds ?: throw Util.missingProperty("price_diamonds", "price_diamonds",
              reader),
          duration_days ?: throw Util.missingProperty("duration_days", "duration_days", reader),
          is_hot,
          sort,
          mask0,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  /**
   * toJson always emits is_hot and sort, even when they hold defaults. A null value throws unless
   * the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: StoreVehiclePriceOptionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("price_diamonds")
    intAdapter.toJson(writer, value_.price_diamonds)
    writer.name("duration_days")
    intAdapter.toJson(writer, value_.duration_days)
    writer.name("is_hot")
    booleanAdapter.toJson(writer, value_.is_hot)
    writer.name("sort")
    intAdapter.toJson(writer, value_.sort)
    writer.endObject()
  }
}
