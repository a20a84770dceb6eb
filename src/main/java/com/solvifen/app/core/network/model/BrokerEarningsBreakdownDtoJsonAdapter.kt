/*
 * Converts BrokerEarningsBreakdownDto to and from a one-key JSON object. fromJson uses a mask to
 * track whether broker_paid_fud_cents appeared. If it did not, fromJson builds the DTO through a
 * cached reflective constructor so the 0L default applies. toJson always writes that key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BrokerEarningsBreakdownDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BrokerEarningsBreakdownDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("broker_paid_fud_cents")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      setOf(), "brokerPaidFudCents")

  @Volatile
  private var constructorRef: Constructor<BrokerEarningsBreakdownDto>? = null

  /**
   * 48 is the exact length of the returned text: 21 characters of prefix, 26 of the class name and
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("BrokerEarningsBreakdownDto").append(')') }

  public override fun fromJson(reader: JsonReader): BrokerEarningsBreakdownDto {
    var brokerPaidFudCents: Long? = 0L
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // broker_paid_fud_cents
          brokerPaidFudCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("brokerPaidFudCents", "broker_paid_fud_cents", reader)
          // With one parameter the mask is assigned outright instead of and-ed: clearing bit 0 of
          // -1 gives 0xfffffffe either way, and a repeated key just sets it again.
          mask = 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an empty object {} leaves mask at -1, so this check fails and the reflective path
    // yields brokerPaidFudCents = 0.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set
      @Suppress("UNCHECKED_CAST")
      return BrokerEarningsBreakdownDto(
        brokerPaidFudCents = brokerPaidFudCents!!
      )
    }
    // The signature is a primitive long, the int mask, then the marker type; the lookup happens
    // once and is cached in constructorRef.
    val localConstructor: Constructor<BrokerEarningsBreakdownDto> = this.constructorRef ?:
        BrokerEarningsBreakdownDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        brokerPaidFudCents,
        mask,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BrokerEarningsBreakdownDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("broker_paid_fud_cents")
    longAdapter.toJson(writer, value_.brokerPaidFudCents)
    writer.endObject()
  }
}
