/*
 * Converts ExchangeSilverResponseDto to and from a JSON object with seven keys: order_id as a
 * string and six integers. fromJson stores each value in a nullable local as its key appears and
 * skips unknown keys. After the object closes, it passes all seven values to the constructor and
 * fails on any key that never arrived. Every property is required, so there is no bit mask or
 * reflective constructor, and toJson writes the seven keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExchangeSilverResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExchangeSilverResponseDto>() {
  /**
   * The index that selectName returns follows this list, and branches 0 to 6 below are keyed on
   * it, so adding a key means updating both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_id", "user_id", "rule_id",
      "diamonds_cost", "silver_added", "diamonds_balance", "silver_balance")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "order_id")

  /**
   * This single adapter instance is reused for all six integer properties, user_id through
   * silver_balance.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "user_id")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ExchangeSilverResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): ExchangeSilverResponseDto {
    var order_id: String? = null
    var user_id: Int? = null
    var rule_id: Int? = null
    var diamonds_cost: Int? = null
    var silver_added: Int? = null
    var diamonds_balance: Int? = null
    var silver_balance: Int? = null
    reader.beginObject()
    // A key that appears twice keeps its last value, because each branch simply overwrites its
    // local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any key throws at once instead of being treated as an absent
        // key.
        0 -> {
          order_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order_id",
              "order_id", reader)
        }
        1 -> {
          user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
              reader)
        }
        2 -> {
          rule_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rule_id", "rule_id",
              reader)
        }
        3 -> {
          diamonds_cost = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds_cost",
              "diamonds_cost", reader)
        }
        4 -> {
          silver_added = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("silver_added",
              "silver_added", reader)
        }
        5 -> {
          diamonds_balance = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("diamonds_balance", "diamonds_balance", reader)
        }
        6 -> {
          silver_balance = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("silver_balance",
              "silver_balance", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so unknown
          // keys never disturb parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in declaration order, so the first missing key is the one reported;
    // for example {"order_id":"a","user_id":1} throws for rule_id, not silver_balance.
    return ExchangeSilverResponseDto(
        order_id = order_id ?: throw Util.missingProperty("order_id", "order_id", reader),
        user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
        rule_id = rule_id ?: throw Util.missingProperty("rule_id", "rule_id", reader),
        diamonds_cost = diamonds_cost ?: throw Util.missingProperty("diamonds_cost",
            "diamonds_cost", reader),
        silver_added = silver_added ?: throw Util.missingProperty("silver_added", "silver_added",
            reader),
        diamonds_balance = diamonds_balance ?: throw Util.missingProperty("diamonds_balance",
            "diamonds_balance", reader),
        silver_balance = silver_balance ?: throw Util.missingProperty("silver_balance",
            "silver_balance", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ExchangeSilverResponseDto?) {
    // Null is refused instead of being written as JSON null; callers that want null output need
    // the nullSafe wrapper named in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_id")
    stringAdapter.toJson(writer, value_.order_id)
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("rule_id")
    intAdapter.toJson(writer, value_.rule_id)
    writer.name("diamonds_cost")
    intAdapter.toJson(writer, value_.diamonds_cost)
    writer.name("silver_added")
    intAdapter.toJson(writer, value_.silver_added)
    writer.name("diamonds_balance")
    intAdapter.toJson(writer, value_.diamonds_balance)
    writer.name("silver_balance")
    intAdapter.toJson(writer, value_.silver_balance)
    writer.endObject()
  }
}
