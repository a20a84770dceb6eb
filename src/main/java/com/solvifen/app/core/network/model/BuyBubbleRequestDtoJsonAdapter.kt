/*
 * Converts BuyBubbleRequestDto to and from a JSON object with Moshi. fromJson reads names in any
 * order and matches each one to its index in options. It keeps each value in a nullable local,
 * then builds the DTO once the object closes. A missing price_option_id throws, while a missing
 * set_active falls back to true. toJson writes all three names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BuyBubbleRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BuyBubbleRequestDto>() {
  /**
   * The position in this list is the index tested in fromJson's when: 0 is price_option_id, 1 is
   * set_active and 2 is target_user_id, so the two must be reordered together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price_option_id", "set_active",
      "target_user_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "price_option_id")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "set_active")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "target_user_id")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BuyBubbleRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): BuyBubbleRequestDto {
    // Locals start as null so that, after the loop, a key that never appeared can be told apart
    // from one that did.
    var price_option_id: Int? = null
    var set_active: Boolean? = null
    var target_user_id: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for price_option_id or set_active throws here instead of falling
        // back to a default.
        0 -> price_option_id = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("price_option_id", "price_option_id", reader)
        1 -> set_active = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("set_active", "set_active", reader)
        // target_user_id is the only field that accepts an explicit JSON null.
        2 -> target_user_id = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"price_option_id": 5} yields price_option_id 5, set_active true and target_user_id
    // null, while {} throws a missing-property error.
    return BuyBubbleRequestDto(
        price_option_id = price_option_id ?: throw Util.missingProperty("price_option_id",
            "price_option_id", reader),
        set_active = set_active ?: true,
        target_user_id = target_user_id,
    )
  }

  /**
   * Only a non-null DTO can be written; a null DTO throws instead of producing JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: BuyBubbleRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price_option_id")
    intAdapter.toJson(writer, value_.price_option_id)
    writer.name("set_active")
    booleanAdapter.toJson(writer, value_.set_active)
    writer.name("target_user_id")
    nullableIntAdapter.toJson(writer, value_.target_user_id)
    writer.endObject()
  }
}
