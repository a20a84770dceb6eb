/*
 * Reads and writes SilverExchangeRuleItemDto with Moshi, mapping five JSON names to the five Int
 * fields through one shared Int adapter. fromJson records in a bitmask which defaulted fields the
 * JSON supplied. It then builds the object with the plain constructor, or, when some are absent,
 * with the Kotlin default-argument constructor found by reflection and cached in constructorRef.
 * toJson writes all five names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SilverExchangeRuleItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SilverExchangeRuleItemDto>() {
  /**
   * The index order here drives the selectName branches in fromJson, so 0 is id and 4 is sort; a
   * name not in the list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "diamonds_cost",
      "silver_amount", "bonus_silver", "sort")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<SilverExchangeRuleItemDto>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SilverExchangeRuleItemDto").append(')') }

  override fun fromJson(reader: JsonReader): SilverExchangeRuleItemDto {
    // All bits start set, and bits 1 to 4 are cleared as diamonds_cost, silver_amount,
    // bonus_silver and sort are read; bit 0 for id is never cleared because id has no default.
    var mask1 = -1
    var id: Int? = null
    var diamonds_cost: Int = 0
    var silver_amount: Int = 0
    var bonus_silver: Int = 0
    var sort: Int = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any field throws here instead of falling back to a default.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          diamonds_cost = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("diamonds_cost", "diamonds_cost", reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        2 -> {
          silver_amount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("silver_amount", "silver_amount", reader)
          mask1 = mask1 and 0xfffffffb.toInt()
        }
        3 -> {
          bonus_silver = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bonus_silver", "bonus_silver", reader)
          mask1 = mask1 and 0xfffffff7.toInt()
        }
        4 -> {
          sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
          mask1 = mask1 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 means bits 1 to 4 are all cleared, so every defaulted field came from JSON. For
    // example, JSON with only id and sort leaves the mask at 0xffffffef and takes the reflective
    // path below.
    if (mask1 == 0xffffffe1.toInt()) {
      return SilverExchangeRuleItemDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        diamonds_cost = diamonds_cost,
        silver_amount = silver_amount,
        bonus_silver = bonus_silver,
        sort = sort
      )
    }
    // The synthetic constructor takes the five values, the mask and a marker, and each set mask
    // bit makes it use the declared default for that position.
    val localConstructor: Constructor<SilverExchangeRuleItemDto> =
        this.constructorRef ?: SilverExchangeRuleItemDto::class.java.getDeclaredConstructor(
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      diamonds_cost,
      silver_amount,
      bonus_silver,
      sort,
      mask1,
      /* DefaultConstructorMarker */ null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: SilverExchangeRuleItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("diamonds_cost")
    intAdapter.toJson(writer, value_.diamonds_cost)
    writer.name("silver_amount")
    intAdapter.toJson(writer, value_.silver_amount)
    writer.name("bonus_silver")
    intAdapter.toJson(writer, value_.bonus_silver)
    writer.name("sort")
    intAdapter.toJson(writer, value_.sort)
    writer.endObject()
  }
}
