/*
 * Converts BuyBubbleResponseDto to and from a JSON object with Moshi. fromJson reads names in any
 * order and dispatches on each name's index in options. It keeps each value in a nullable local
 * and builds the DTO when the object ends. Only ok is mandatory: a missing ok, or a JSON null for
 * it, throws. Every other field simply stays null. toJson emits all six names in one fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BuyBubbleResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BuyBubbleResponseDto>() {
  /**
   * The index of each name here is the branch number in fromJson's when, so reordering this list
   * without changing the branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "error_key", "bubble_id",
      "price_option_id", "diamonds_balance", "end_time")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error_key")

  /**
   * One nullable Int adapter serves four fields: bubble_id, price_option_id, diamonds_balance and
   * end_time.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "bubble_id")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BuyBubbleResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): BuyBubbleResponseDto {
    var ok: Boolean? = null
    var error_key: String? = null
    var bubble_id: Int? = null
    var price_option_id: Int? = null
    var diamonds_balance: Int? = null
    var end_time: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Example: {"ok": null} throws unexpectedNull here, whereas {} gets through the loop and
        // fails the missing-property check below.
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        // If a key appears twice, the later value wins, because each branch just reassigns its
        // local.
        1 -> error_key = nullableStringAdapter.fromJson(reader)
        2 -> bubble_id = nullableIntAdapter.fromJson(reader)
        3 -> price_option_id = nullableIntAdapter.fromJson(reader)
        4 -> diamonds_balance = nullableIntAdapter.fromJson(reader)
        5 -> end_time = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"ok": false, "error_key": "e"} yields ok false, error_key "e" and all four Int
    // fields null.
    return BuyBubbleResponseDto(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        error_key = error_key,
        bubble_id = bubble_id,
        price_option_id = price_option_id,
        diamonds_balance = diamonds_balance,
        end_time = end_time,
    )
  }

  /**
   * A null DTO throws NullPointerException here rather than being written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: BuyBubbleResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("error_key")
    nullableStringAdapter.toJson(writer, value_.error_key)
    writer.name("bubble_id")
    nullableIntAdapter.toJson(writer, value_.bubble_id)
    writer.name("price_option_id")
    nullableIntAdapter.toJson(writer, value_.price_option_id)
    writer.name("diamonds_balance")
    nullableIntAdapter.toJson(writer, value_.diamonds_balance)
    writer.name("end_time")
    nullableIntAdapter.toJson(writer, value_.end_time)
    writer.endObject()
  }
}
