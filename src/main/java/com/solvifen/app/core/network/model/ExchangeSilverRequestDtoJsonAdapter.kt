/*
 * Converts ExchangeSilverRequestDto to and from a JSON object keyed rule_id and order_id. fromJson
 * accepts the keys in any order and records in a bit mask whether order_id arrived. If it did, it
 * calls the two-argument constructor; if not, it calls a reflectively found four-argument
 * constructor that takes the mask. toJson writes both keys back. The only state kept between calls
 * is that cached constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ExchangeSilverRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExchangeSilverRequestDto>() {
  /**
   * selectName returns a key's index in this list, so 0 means rule_id and 1 means order_id; the
   * when branches below rely on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rule_id", "order_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "rule_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "order_id")

  @Volatile
  private var constructorRef: Constructor<ExchangeSilverRequestDto>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ExchangeSilverRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): ExchangeSilverRequestDto {
    var rule_id: Int? = null
    var order_id: String? = null
    // Starts at -1 with all bits set; bit 1 stands for order_id and is cleared when that key is
    // read, so a complete object ends at 0xfffffffd, which is -3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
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
    // Reaching -3 proves order_id was assigned, which is why the unchecked cast below holds;
    // rule_id still needs its own check because the mask does not track it.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ExchangeSilverRequestDto(
        rule_id = rule_id ?: throw Util.missingProperty("rule_id", "rule_id", reader),
        order_id = order_id as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor that has (a) the default values for
      // defaulted parameters; (b) a mask indicating which parameters actually use their default
      // value; (c) a `DefaultConstructorMarker`
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ExchangeSilverRequestDto> = this.constructorRef ?: 
          ExchangeSilverRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // With order_id absent, mask0 stays -1 and order_id goes in as null, with the set bit 1
      // flagging that parameter for its default. The constructor is looked up on the first such
      // call and reused after that. A missing rule_id throws before the call.
      return localConstructor.newInstance(
        rule_id ?: throw Util.missingProperty("rule_id", "rule_id", reader),
        order_id,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ExchangeSilverRequestDto?) {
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
