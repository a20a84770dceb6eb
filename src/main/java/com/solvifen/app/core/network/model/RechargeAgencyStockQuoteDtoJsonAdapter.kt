/*
 * Converts RechargeAgencyStockQuoteDto to and from JSON with Moshi. fromJson matches each key
 * against a fixed name table, reads the value with a per-type adapter, and clears bit i of mask0
 * for field i in declaration order. When all nine keys arrive, it calls the normal constructor.
 * Otherwise it passes the mask to Kotlin's defaults constructor, looked up by reflection once and
 * cached, so absent fields take their declared defaults. toJson writes the fields back in that
 * same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RechargeAgencyStockQuoteDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RechargeAgencyStockQuoteDto>() {
  /**
   * The order here must match the when branches in fromJson: selectName returns the position of a
   * matched key, or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("diamonds_per_usd",
      "diamonds_per_cent", "amount_cents", "diamonds", "fud_available_cents", "max_cents",
      "max_diamonds", "can_convert", "reason")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "diamonds_per_usd")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "can_convert")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "reason")

  /**
   * Filled on first use with the defaults constructor; being volatile, a value stored by one
   * thread is seen by others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RechargeAgencyStockQuoteDto>? = null

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RechargeAgencyStockQuoteDto").append(')')
    }

  public override fun fromJson(reader: JsonReader): RechargeAgencyStockQuoteDto {
    var diamonds_per_usd: Long? = 0L
    var diamonds_per_cent: Long? = 0L
    var amount_cents: Long? = 0L
    var diamonds: Long? = 0L
    var fud_available_cents: Long? = 0L
    var max_cents: Long? = 0L
    var max_diamonds: Long? = 0L
    var can_convert: Boolean? = false
    var reason: String? = null
    // All bits start set, and a bit still set after the loop marks an absent field that must take
    // its default; JSON holding only amount_cents clears bit 2 and leaves 0xfffffffb.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected even though the field has a default; only a missing
          // key falls back to it.
          diamonds_per_usd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "diamonds_per_usd", "diamonds_per_usd", reader)
          // Clears bit 0; each later branch clears the bit for its own index, so a repeated key
          // just overwrites the earlier value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          diamonds_per_cent = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "diamonds_per_cent", "diamonds_per_cent", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          amount_cents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount_cents",
              "amount_cents", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          diamonds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds",
              "diamonds", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          fud_available_cents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "fud_available_cents", "fud_available_cents", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          max_cents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max_cents",
              "max_cents", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          max_diamonds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max_diamonds",
              "max_diamonds", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          can_convert = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("can_convert",
              "can_convert", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason", "reason",
              reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName so the reader moves past the whole value, nested
          // objects or arrays included, to the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 has bits 0 to 8 cleared, so all nine keys were present; each branch rejects null,
    // so the non-null assertions below cannot fail.
    if (mask0 == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RechargeAgencyStockQuoteDto(
          diamonds_per_usd = diamonds_per_usd!!,
          diamonds_per_cent = diamonds_per_cent!!,
          amount_cents = amount_cents!!,
          diamonds = diamonds!!,
          fud_available_cents = fud_available_cents!!,
          max_cents = max_cents!!,
          max_diamonds = max_diamonds!!,
          can_convert = can_convert!!,
          reason = reason!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    var localConstructor: Constructor<RechargeAgencyStockQuoteDto>? = this.constructorRef
    // Parameter types of Kotlin's defaults constructor: the nine field types, then the Int mask
    // and the marker type.
    if (localConstructor == null) {
      val cs: Array<Class<*>> = arrayOf(Long::class.java, Long::class.java, Long::class.java,
          Long::class.java, Long::class.java, Long::class.java, Long::class.java, Boolean::class.java,
          String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER!!)
      this.constructorRef = RechargeAgencyStockQuoteDto::class.java.getDeclaredConstructor(*cs)
      localConstructor = this.constructorRef
    }
    // For each parameter whose mask bit is set, the defaults constructor uses the declared
    // default, so the zero and null placeholders for absent keys never reach the object; the
    // trailing null fills the marker slot.
    val result = localConstructor!!.newInstance(
        diamonds_per_usd,
        diamonds_per_cent,
        amount_cents,
        diamonds,
        fud_available_cents,
        max_cents,
        max_diamonds,
        can_convert,
        reason,
        mask0,
        null
    )
    return result
  }

  /**
   * Throws on a null value instead of writing JSON null; otherwise it writes all nine keys,
   * defaults included.
   */
  public override fun toJson(writer: JsonWriter, value_: RechargeAgencyStockQuoteDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("diamonds_per_usd")
    longAdapter.toJson(writer, value_.diamonds_per_usd)
    writer.name("diamonds_per_cent")
    longAdapter.toJson(writer, value_.diamonds_per_cent)
    writer.name("amount_cents")
    longAdapter.toJson(writer, value_.amount_cents)
    writer.name("diamonds")
    longAdapter.toJson(writer, value_.diamonds)
    writer.name("fud_available_cents")
    longAdapter.toJson(writer, value_.fud_available_cents)
    writer.name("max_cents")
    longAdapter.toJson(writer, value_.max_cents)
    writer.name("max_diamonds")
    longAdapter.toJson(writer, value_.max_diamonds)
    writer.name("can_convert")
    booleanAdapter.toJson(writer, value_.can_convert)
    writer.name("reason")
    stringAdapter.toJson(writer, value_.reason)
    writer.endObject()
  }
}
