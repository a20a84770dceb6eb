/*
 * Converts ExchangeTicketResponseDto to and from JSON with Moshi. fromJson matches each key
 * against a fixed name table and fills nullable locals. It also records in a bit mask which of the
 * four default-valued parameters appeared. When all four appeared, it calls the constructor
 * directly. Otherwise it calls Kotlin's synthetic defaults constructor, looked up by reflection
 * and cached, and passes the mask so that absent fields take their declared defaults. toJson
 * writes every property in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// GENERATED CODE - DO NOT MODIFY BY HAND
//   KEEP THIS FILE! Check it in to your VCS!

@Suppress("DEPRECATION", "UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName",
    "RedundantExplicitType", "PrivatePropertyName")
public class ExchangeTicketResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ExchangeTicketResponseDto>() {
  /**
   * Order matters here: selectName returns a name's index in this table, so each when branch in
   * fromJson is tied to its position.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "order_id", "user_id",
      "rule_id", "ticket_cost", "diamonds_gain", "ticket_balance", "diamonds_balance",
      "exchange_log_id", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "order_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

  /**
   * This is kept apart from stringAdapter because message may be JSON null; null results from the
   * non-null adapters are turned into errors in fromJson.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<ExchangeTicketResponseDto>? = null

  /**
   * A capacity of 47 is the exact result length: 21 characters for the prefix, 25 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ExchangeTicketResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): ExchangeTicketResponseDto {
    // ok and exchange_log_id start non-null so that they can be passed as placeholders; while
    // their mask bit stays set, the declared defaults (true and 0) replace them, so a reply
    // without ok decodes with ok true.
    var ok: Boolean? = false
    var order_id: String? = null
    var user_id: Int? = null
    var rule_id: Int? = null
    var ticket_cost: Int? = null
    var diamonds_gain: Int? = null
    var ticket_balance: Int? = null
    var diamonds_balance: Int? = null
    var exchange_log_id: Int? = 0
    var message: String? = null
    // All bits start set, and each default-valued key clears one when read: bit 0 for ok, bit 1
    // for order_id, bit 8 for exchange_log_id and bit 9 for message.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-null property throws here rather than falling back to
          // the default; a repeated key overwrites the earlier value.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          order_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order_id",
              "order_id", reader)
          mask0 = mask0 and (2.inv())
        }
        // Required fields clear no mask bit, and their presence is checked only after the loop, in
        // both branches.
        2 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
            "user_id", reader)
        3 -> rule_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rule_id",
            "rule_id", reader)
        4 -> ticket_cost = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket_cost",
            "ticket_cost", reader)
        5 -> diamonds_gain = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds_gain",
            "diamonds_gain", reader)
        6 -> ticket_balance = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket_balance",
            "ticket_balance", reader)
        7 -> diamonds_balance = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds_balance",
            "diamonds_balance", reader)
        8 -> {
          exchange_log_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exchange_log_id",
              "exchange_log_id", reader)
          mask0 = mask0 and (0x100.inv())
        }
        9 -> {
          // Only message accepts null, and a present null still clears its bit.
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x200.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffcfc is -1 with bits 0, 1, 8 and 9 cleared. For example, a reply missing only message
    // leaves bit 9 set, which gives 0xfffffefc, so the else branch runs.
    if (mask0 == 0xfffffcfc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ExchangeTicketResponseDto(
          ok = ok!!,
          order_id = order_id!!,
          user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          rule_id = rule_id ?: throw Util.missingProperty("rule_id", "rule_id", reader),
          ticket_cost = ticket_cost ?: throw Util.missingProperty("ticket_cost", "ticket_cost", reader),
          diamonds_gain = diamonds_gain ?: throw Util.missingProperty("diamonds_gain",
              "diamonds_gain", reader),
          ticket_balance = ticket_balance ?: throw Util.missingProperty("ticket_balance",
              "ticket_balance", reader),
          diamonds_balance = diamonds_balance ?: throw Util.missingProperty("diamonds_balance",
              "diamonds_balance", reader),
          exchange_log_id = exchange_log_id!!,
          message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (includes default-valued properties)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ExchangeTicketResponseDto> = this.constructorRef ?:
          ExchangeTicketResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask follows the ten arguments, and each set bit makes the synthetic constructor
      // ignore that positional argument and compute its default.
      return localConstructor.newInstance(
          ok,
          order_id,
          user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          rule_id ?: throw Util.missingProperty("rule_id", "rule_id", reader),
          ticket_cost ?: throw Util.missingProperty("ticket_cost", "ticket_cost", reader),
          diamonds_gain ?: throw Util.missingProperty("diamonds_gain", "diamonds_gain", reader),
          ticket_balance ?: throw Util.missingProperty("ticket_balance", "ticket_balance", reader),
          diamonds_balance ?: throw Util.missingProperty("diamonds_balance", "diamonds_balance", reader),
          exchange_log_id,
          message,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes every property in declaration order, including ones equal to their defaults; whether a
   * null message is emitted depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ExchangeTicketResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("order_id")
    stringAdapter.toJson(writer, value_.order_id)
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("rule_id")
    intAdapter.toJson(writer, value_.rule_id)
    writer.name("ticket_cost")
    intAdapter.toJson(writer, value_.ticket_cost)
    writer.name("diamonds_gain")
    intAdapter.toJson(writer, value_.diamonds_gain)
    writer.name("ticket_balance")
    intAdapter.toJson(writer, value_.ticket_balance)
    writer.name("diamonds_balance")
    intAdapter.toJson(writer, value_.diamonds_balance)
    writer.name("exchange_log_id")
    intAdapter.toJson(writer, value_.exchange_log_id)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
