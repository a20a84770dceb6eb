/*
 * Converts ExchangeTicketRequestDto to and from JSON keyed rule_id and order_id. While reading,
 * mask0 tracks whether order_id arrived. If it did, the plain constructor is called. Otherwise the
 * defaults constructor is found by reflection once, cached in constructorRef and invoked, so
 * order_id takes its declared default. Writing always emits both keys, including a defaulted
 * order_id.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ExchangeTicketRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExchangeTicketRequestDto>() {
  /**
   * Branch 0 handles rule_id and branch 1 handles order_id, matching the indices selectName
   * returns for this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rule_id", "order_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "rule_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "order_id")

  /**
   * Set lazily on the first object without order_id; concurrent first calls may each do the lookup
   * and store the result.
   */
  @Volatile
  private var constructorRef: Constructor<ExchangeTicketRequestDto>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ExchangeTicketRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): ExchangeTicketRequestDto {
    var rule_id: Int? = null
    var order_id: String? = null
    // Bit 1 is the order_id flag; for example {"rule_id":5} leaves mask0 at -1, while
    // {"rule_id":5,"order_id":"x"} clears the bit and ends at -3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // rule_id has no default, so a JSON null here or a missing key later both throw a
          // JsonDataException.
          rule_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rule_id", "rule_id",
              reader)
        }
        1 -> {
          order_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order_id",
              "order_id", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ExchangeTicketRequestDto(
        rule_id = rule_id ?: throw Util.missingProperty("rule_id", "rule_id", reader),
        order_id = order_id as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor that has (a) the default values for
      // defaulted parameters; (b) a mask indicating which parameters actually use their default
      // value; (c) a `DefaultConstructorMarker`
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ExchangeTicketRequestDto> = this.constructorRef ?: 
          ExchangeTicketRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The last two arguments are the mask, whose set bit 1 makes the constructor use the
      // empty-string default instead of the null order_id, and a null marker that only picks out
      // this constructor's signature.
      return localConstructor.newInstance(
        rule_id ?: throw Util.missingProperty("rule_id", "rule_id", reader),
        order_id,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ExchangeTicketRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rule_id")
    intAdapter.toJson(writer, value_.rule_id)
    writer.name("order_id")
    stringAdapter.toJson(writer, value_.order_id)
    writer.endObject()
  }
}
