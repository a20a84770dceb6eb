/*
 * Converts WalletBalanceDto to and from JSON with Moshi. fromJson matches each name against
 * options, reads the fields, and records in _mask0 which defaulted properties appeared. That mask
 * decides between the plain constructor and the Kotlin defaults constructor, which is found by
 * reflection and cached in constructorRef. toJson writes all nine properties under the same names.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WalletBalanceDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WalletBalanceDto>() {
  /**
   * selectName returns a position in this list, so the order must match the when branches 0 to 8
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "coin", "diamonds",
      "ticket", "silver_coin", "user_level", "user_exp", "user_next_level_required_exp",
      "user_exp_remaining")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

  /**
   * The boxed Integer type lets an explicit JSON null for the four level fields be kept as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "user_level")

  /**
   * Caches the reflective defaults constructor after its first lookup; Volatile publishes it to
   * other threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<WalletBalanceDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(WalletBalanceDto)"

  override fun fromJson(reader: JsonReader): WalletBalanceDto {
    // Bit i set means constructor parameter i was not read; bit 0 is user_id, which has no
    // default, so it is never cleared.
    var _mask0 = -1
    reader.beginObject()
    var user_id: Int? = null
    var coin: Int? = 0
    var diamonds: Int? = 0
    var ticket: Int? = 0
    var silver_coin: Int? = 0
    var user_level: Int? = null
    var user_exp: Int? = null
    var user_next_level_required_exp: Int? = null
    var user_exp_remaining: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
            "user_id", reader)
        1 -> {
          coin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coin", "coin", reader)
          // -3 is the complement of 2 and clears bit 1 for coin; later branches clear bits 2 to 8,
          // ending at -257.
          _mask0 = _mask0 and -3
        }
        2 -> {
          diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds", "diamonds",
              reader)
          _mask0 = _mask0 and -5
        }
        3 -> {
          ticket = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket", "ticket",
              reader)
          _mask0 = _mask0 and -9
        }
        4 -> {
          silver_coin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("silver_coin",
              "silver_coin", reader)
          _mask0 = _mask0 and -17
        }
        5 -> {
          user_level = nullableIntAdapter.fromJson(reader)
          _mask0 = _mask0 and -33
        }
        6 -> {
          user_exp = nullableIntAdapter.fromJson(reader)
          _mask0 = _mask0 and -65
        }
        7 -> {
          user_next_level_required_exp = nullableIntAdapter.fromJson(reader)
          _mask0 = _mask0 and -129
        }
        8 -> {
          user_exp_remaining = nullableIntAdapter.fromJson(reader)
          _mask0 = _mask0 and -257
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -511 has only bit 0 set, so all eight defaulted fields were read, and the !! calls hold
    // because those locals start non-null.
    if (_mask0 == -511) {
      return WalletBalanceDto(
        user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
        coin = coin!!,
        diamonds = diamonds!!,
        ticket = ticket!!,
        silver_coin = silver_coin!!,
        user_level = user_level,
        user_exp = user_exp,
        user_next_level_required_exp = user_next_level_required_exp,
        user_exp_remaining = user_exp_remaining,
      )
    } else {
      // The parameter list mirrors the synthetic constructor: nine properties, the Int mask, then
      // the marker. Example: only user_id and coin present leaves -3, so diamonds onward take
      // defaults.
      val localConstructor: Constructor<WalletBalanceDto> = this.constructorRef ?: WalletBalanceDto::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // A missing user_id fails with missingProperty on this path too; the trailing null fills the
      // marker parameter.
      return localConstructor.newInstance(
        user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
        coin,
        diamonds,
        ticket,
        silver_coin,
        user_level,
        user_exp,
        user_next_level_required_exp,
        user_exp_remaining,
        _mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WalletBalanceDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("coin")
    intAdapter.toJson(writer, value_.coin)
    writer.name("diamonds")
    intAdapter.toJson(writer, value_.diamonds)
    writer.name("ticket")
    intAdapter.toJson(writer, value_.ticket)
    writer.name("silver_coin")
    intAdapter.toJson(writer, value_.silver_coin)
    writer.name("user_level")
    nullableIntAdapter.toJson(writer, value_.user_level)
    writer.name("user_exp")
    nullableIntAdapter.toJson(writer, value_.user_exp)
    writer.name("user_next_level_required_exp")
    nullableIntAdapter.toJson(writer, value_.user_next_level_required_exp)
    writer.name("user_exp_remaining")
    nullableIntAdapter.toJson(writer, value_.user_exp_remaining)
    writer.endObject()
  }
}
