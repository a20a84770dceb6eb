/*
 * Converts RechargeAgencyDiamondSaleCreateResponseDto to and from JSON with Moshi. fromJson reads
 * object members by name through options into local nullable holders. It rejects explicit nulls
 * and missing values for required fields, then builds the object. It calls the constructor
 * directly, or uses the Kotlin synthetic defaults constructor when bogo_coin_log_id was absent;
 * that constructor is found by reflection and cached in constructorRef. toJson writes all eight
 * fields back in a fixed order using the same per-type adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [GeneratedJsonAdapter] for [RechargeAgencyDiamondSaleCreateResponseDto].
 */
public class RechargeAgencyDiamondSaleCreateResponseDtoJsonAdapter(moshi: Moshi) :
      JsonAdapter<RechargeAgencyDiamondSaleCreateResponseDto>() {
  /**
   * selectName returns a name's index in this list, so the order here must match the when branches
   * in fromJson: 0 is ok and 7 is agency_diamond_available_after.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "reference",
      "sale_id", "agency_diamond_ledger_id", "bogo_coin_log_id", "user_id", "diamonds",
      "agency_diamond_available_after")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "reference")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "sale_id")

  /**
   * Uses the boxed Long type so this adapter can yield null for bogo_coin_log_id, the one nullable
   * field.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "bogo_coin_log_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "user_id")

  @Volatile
  private var constructorRef: Constructor<RechargeAgencyDiamondSaleCreateResponseDto>? = null

  /**
   * Gives a fixed label naming the adapter's target type.
   */
  public override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("RechargeAgencyDiamondSaleCreateResponseDto")
      append(')') }

  public override fun fromJson(reader: JsonReader):
      RechargeAgencyDiamondSaleCreateResponseDto {
    // Each holder starts as null so that, after the loop, fromJson can tell which required members
    // never appeared.
    var ok: Boolean? = null
    var reference: String? = null
    var sale_id: Long? = null
    var agency_diamond_ledger_id: Long? = null
    var bogo_coin_log_id: Long? = null
    var user_id: Int? = null
    var diamonds: Long? = null
    var agency_diamond_available_after: Long? = null
    // Bit mask of parameters with defaults that were not present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A name not listed in options gives -1; a repeated name simply overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws here rather than being treated as
        // missing.
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
            reader)
        1 -> reference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference",
            "reference", reader)
        2 -> sale_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sale_id",
            "sale_id", reader)
        3 -> agency_diamond_ledger_id = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("agency_diamond_ledger_id", "agency_diamond_ledger_id", reader)
        4 -> {
          bogo_coin_log_id = nullableLongAdapter.fromJson(reader)
          // -17 is -1 with bit 4 cleared, and bit 4 is bogo_coin_log_id's parameter position; a
          // cleared bit means the value was supplied, even when that value is null.
          mask0 = -17
        }
        5 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
            "user_id", reader)
        6 -> diamonds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds",
            "diamonds", reader)
        7 -> agency_diamond_available_after = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("agency_diamond_available_after",
            "agency_diamond_available_after", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required fields are checked only after the whole object has been read, so an absent one
    // fails only from this point on.
    reader.endObject()
    // For example, a response with bogo_coin_log_id set to 42 or to null leaves mask0 at -17 and
    // takes the direct path. One without that key keeps mask0 at -1 and goes through the defaults
    // constructor.
    if (mask0 == -17) {
      // All parameters with defaults are set, invoke the constructor directly
      return RechargeAgencyDiamondSaleCreateResponseDto(
          ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
          reference = reference ?: throw Util.missingProperty("reference", "reference", reader),
          sale_id = sale_id ?: throw Util.missingProperty("sale_id", "sale_id", reader),
          agency_diamond_ledger_id = agency_diamond_ledger_id ?:
              throw Util.missingProperty("agency_diamond_ledger_id", "agency_diamond_ledger_id",
              reader),
          bogo_coin_log_id = bogo_coin_log_id,
          user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          diamonds = diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
          agency_diamond_available_after = agency_diamond_available_after ?:
              throw Util.missingProperty("agency_diamond_available_after",
              "agency_diamond_available_after", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RechargeAgencyDiamondSaleCreateResponseDto> =
          this.constructorRef ?: RechargeAgencyDiamondSaleCreateResponseDto::class.java
          .getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passes mask0 with bit 4 still set so the declared default applies to bogo_coin_log_id.
      // Required arguments are evaluated first, so a missing one throws before any instance is
      // created.
      return localConstructor.newInstance(
          ok ?: throw Util.missingProperty("ok", "ok", reader),
          reference ?: throw Util.missingProperty("reference", "reference", reader),
          sale_id ?: throw Util.missingProperty("sale_id", "sale_id", reader),
          agency_diamond_ledger_id ?: throw Util.missingProperty("agency_diamond_ledger_id",
              "agency_diamond_ledger_id", reader),
          bogo_coin_log_id,
          user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
          agency_diamond_available_after ?: throw
              Util.missingProperty("agency_diamond_available_after",
              "agency_diamond_available_after", reader),
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Throws on a null value instead of writing JSON null; fields are written in the same order as
   * options, and only bogo_coin_log_id may carry null.
   */
  public override fun toJson(writer: JsonWriter, value_: RechargeAgencyDiamondSaleCreateResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("reference")
    stringAdapter.toJson(writer, value_.reference)
    writer.name("sale_id")
    longAdapter.toJson(writer, value_.sale_id)
    writer.name("agency_diamond_ledger_id")
    longAdapter.toJson(writer, value_.agency_diamond_ledger_id)
    writer.name("bogo_coin_log_id")
    nullableLongAdapter.toJson(writer, value_.bogo_coin_log_id)
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("diamonds")
    longAdapter.toJson(writer, value_.diamonds)
    writer.name("agency_diamond_available_after")
    longAdapter.toJson(writer, value_.agency_diamond_available_after)
    writer.endObject()
  }
}
