/*
 * Converts JSON objects to and from VoiceSeatEarningsDto with Moshi. fromJson records in a bit
 * mask which optional keys it read. It then builds the object with the normal constructor, or with
 * a defaults constructor found by reflection and cached in constructorRef. toJson writes all four
 * keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VoiceSeatEarningsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VoiceSeatEarningsDto>() {
  /**
   * The order of the keys sets the indices that selectName returns, from seat_id as 0 to
   * the_gift_earnings as 3; a key not in the list returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("seat_id", "user_id",
      "gift_earnings", "the_gift_earnings")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "seat_id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "gift_earnings")

  /**
   * Set by the first parse that lacks a defaulted key. Concurrent first parses may each do the
   * lookup, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<VoiceSeatEarningsDto>? = null

  public override fun fromJson(reader: JsonReader): VoiceSeatEarningsDto {
    var seat_id: Int? = null
    var user_id: Int? = 0
    var gift_earnings: Long? = 0L
    var the_gift_earnings: Long? = 0L
    // All bits start set. Reading user_id, gift_earnings and the_gift_earnings clears bits 1, 2
    // and 3. Bit 0 stays set because seat_id clears no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here with unexpectedNull; a missing seat_id fails later
          // with missingProperty.
          seat_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seat_id", "seat_id",
              reader)
        }
        1 -> {
          user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          gift_earnings = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gift_earnings",
              "gift_earnings", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          the_gift_earnings = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("the_gift_earnings", "the_gift_earnings", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // With all three keys present, -1 loses bits 1 to 3 and becomes 0xfffffff1. If gift_earnings
    // is absent, bit 2 stays set and the reflective branch runs. A repeated key overwrites the
    // earlier value.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return VoiceSeatEarningsDto(
          seat_id = seat_id ?: throw Util.missingProperty("seat_id", "seat_id", reader),
          user_id = user_id!!,
          gift_earnings = gift_earnings!!,
          the_gift_earnings = the_gift_earnings!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          VoiceSeatEarningsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Each set bit in mask0 makes the Kotlin defaults constructor use that parameter's declared
      // default; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          seat_id ?: throw Util.missingProperty("seat_id", "seat_id", reader),
          user_id,
          gift_earnings,
          the_gift_earnings,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: VoiceSeatEarningsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("seat_id")
    intAdapter.toJson(writer, value_.seat_id)
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("gift_earnings")
    longAdapter.toJson(writer, value_.gift_earnings)
    writer.name("the_gift_earnings")
    longAdapter.toJson(writer, value_.the_gift_earnings)
    writer.endObject()
  }

  /**
   * 42 is the length of GeneratedJsonAdapter(VoiceSeatEarningsDto): 21 + 20 + 1 characters.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VoiceSeatEarningsDto").append(')') }
}
