/*
 * Converts JSON objects to StoreVehicleItemDto and back through Moshi. fromJson reads each key,
 * matches it against options by index, and decodes it into a local variable with the adapter for
 * its type. Meanwhile mask0 records whether the two defaulted fields, sort and min_price_diamonds,
 * were present. After the object closes, fromJson calls the plain constructor or, if a default is
 * needed, a reflected Kotlin defaults constructor that is cached in constructorRef. toJson writes
 * all seven keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreVehicleItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StoreVehicleItemDto>() {
  /**
   * selectName returns a position in this list, so positions 0 to 6 must stay matched to the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "cover_url",
      "svga_url", "sort", "min_price_diamonds", "price_options")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val listOfStoreVehiclePriceOptionDtoAdapter:
      JsonAdapter<List<StoreVehiclePriceOptionDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      StoreVehiclePriceOptionDto::class.java), emptySet(), "price_options")

  @Volatile
  private var constructorRef: Constructor<StoreVehicleItemDto>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("StoreVehicleItemDto").append(')') }

  override fun fromJson(reader: JsonReader): StoreVehicleItemDto {
    var id: Int? = null
    var name: String? = null
    var cover_url: String? = null
    var svga_url: String? = null
    var sort: Int? = 0
    var min_price_diamonds: Int? = 0
    var price_options: List<StoreVehiclePriceOptionDto>? = null
    // mask0 starts with every bit set. Bits 4 and 5 match the constructor positions of sort and
    // min_price_diamonds, and each is cleared when its key is read. A bit left set tells the
    // defaults constructor to use the declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields do not make
          // parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws for every field, defaulted or not, while a missing key is
          // reported only after endObject. A repeated key overwrites the earlier value.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        2 -> {
          cover_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover_url",
              "cover_url", reader)
        }
        3 -> {
          svga_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("svga_url",
              "svga_url", reader)
        }
        4 -> {
          sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          min_price_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "min_price_diamonds", "min_price_diamonds", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          price_options = listOfStoreVehiclePriceOptionDtoAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("price_options", "price_options", reader)
        }
      }
    }
    reader.endObject()
    // 0xffffffcf is -1 with bits 4 and 5 cleared, so this branch is taken only when both defaulted
    // keys were read. The !! calls cannot fail, because those locals start at 0 and never receive
    // null.
    if (mask0 == 0xffffffcf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StoreVehicleItemDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          cover_url = cover_url ?: throw Util.missingProperty("cover_url", "cover_url", reader),
          svga_url = svga_url ?: throw Util.missingProperty("svga_url", "svga_url", reader),
          sort = sort!!,
          min_price_diamonds = min_price_diamonds!!,
          price_options = price_options ?: throw Util.missingProperty("price_options",
              "price_options", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (the constructor is cached)
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          StoreVehicleItemDto::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // For example, JSON with sort but no min_price_diamonds leaves mask0 at 0xffffffef. Bit 5 is
      // still set, so the constructor ignores the placeholder 0 passed here and uses the declared
      // default.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          cover_url ?: throw Util.missingProperty("cover_url", "cover_url", reader),
          svga_url ?: throw Util.missingProperty("svga_url", "svga_url", reader),
          sort,
          min_price_diamonds,
          price_options ?: throw Util.missingProperty("price_options", "price_options", reader),
          mask0,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  /**
   * toJson writes every property, even one equal to its default, so the output always has all
   * seven keys. A null value throws unless the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: StoreVehicleItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("cover_url")
    stringAdapter.toJson(writer, value_.cover_url)
    writer.name("svga_url")
    stringAdapter.toJson(writer, value_.svga_url)
    writer.name("sort")
    intAdapter.toJson(writer, value_.sort)
    writer.name("min_price_diamonds")
    intAdapter.toJson(writer, value_.min_price_diamonds)
    writer.name("price_options")
    listOfStoreVehiclePriceOptionDtoAdapter.toJson(writer, value_.price_options)
    writer.endObject()
  }
}
