/*
 * Converts PaymentsAccessResponseDto to and from a JSON object with seven snake_case keys, using
 * child adapters taken once from the given Moshi. fromJson reads each recognised field into a
 * local and clears one mask bit per field seen. If all seven fields were present, it calls the
 * constructor directly. Otherwise it falls back to the reflective defaults constructor, cached in
 * constructorRef, so absent fields take the class's declared defaults. toJson writes the fields
 * back in the same fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentsAccessResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentsAccessResponseDto>() {
  /**
   * Position in this list is the index selectName returns, so the when branches and the mask bits
   * below both depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "unlock_level",
      "user_level", "open_pay", "open_pay_set_by_admin", "recharge_url", "reason")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  /**
   * One Int adapter serves all four integer fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "unlock_level")

  /**
   * Non-null String adapter for recharge_url, so a JSON null there is rejected in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "recharge_url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "reason")

  /**
   * Filled on the first read that lacks a field and reused afterwards. Concurrent first reads may
   * each look it up, and the last write is what later reads see.
   */
  @Volatile
  private var constructorRef: Constructor<PaymentsAccessResponseDto>? = null

  /**
   * Capacity 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PaymentsAccessResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): PaymentsAccessResponseDto {
    // These starting values are only placeholders for the defaults constructor. When a field is
    // absent its mask bit stays set, and the class's own default replaces the placeholder.
    var enabled: Boolean? = false
    var unlockLevel: Int? = 0
    var userLevel: Int? = 0
    var openPay: Int? = 0
    var openPaySetByAdmin: Int? = 0
    var rechargeUrl: String? = null
    var reason: String? = null
    // Starts with every bit set, and bit n is cleared when the option with index n is read.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-null field throws instead of falling back to a default. A
          // repeated key simply overwrites the earlier value.
          enabled = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enabled", "enabled", reader)
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          unlockLevel = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("unlock_level", "unlock_level", reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          userLevel = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("user_level", "user_level", reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          openPay = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("open_pay",
              "open_pay", reader)
          mask = mask and 0x00000008.inv()
        }
        4 -> {
          openPaySetByAdmin = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("open_pay_set_by_admin", "open_pay_set_by_admin", reader)
          mask = mask and 0x00000010.inv()
        }
        5 -> {
          rechargeUrl = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("recharge_url", "recharge_url", reader)
          mask = mask and 0x00000020.inv()
        }
        6 -> {
          // An explicit null still clears bit 6, so reason becomes null rather than whatever
          // default the class declares.
          reason = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000040.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 means the low seven bits are all clear, so every key appeared. For example, a
    // response without reason leaves mask 0xffffffc0, which differs, so the reflective path runs.
    if (mask == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PaymentsAccessResponseDto(
        enabled = enabled as Boolean,
        unlock_level = unlockLevel as Int,
        user_level = userLevel as Int,
        open_pay = openPay as Int,
        open_pay_set_by_admin = openPaySetByAdmin as Int,
        recharge_url = rechargeUrl as String,
        reason = reason
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PaymentsAccessResponseDto> =
          this.constructorRef ?:
          PaymentsAccessResponseDto::class.java.getDeclaredConstructor(Boolean::class.java,
          Int::class.java, Int::class.java, Int::class.java, Int::class.java, String::class.java,
          String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask telling the constructor which
      // parameters to default, then null for the marker parameter.
      return localConstructor.newInstance(
        enabled,
        unlockLevel,
        userLevel,
        openPay,
        openPaySetByAdmin,
        rechargeUrl,
        reason,
        mask,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PaymentsAccessResponseDto?) {
    // Null input is refused here rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in options order. Whether a null reason appears depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("unlock_level")
    intAdapter.toJson(writer, value_.unlock_level)
    writer.name("user_level")
    intAdapter.toJson(writer, value_.user_level)
    writer.name("open_pay")
    intAdapter.toJson(writer, value_.open_pay)
    writer.name("open_pay_set_by_admin")
    intAdapter.toJson(writer, value_.open_pay_set_by_admin)
    writer.name("recharge_url")
    stringAdapter.toJson(writer, value_.recharge_url)
    writer.name("reason")
    nullableStringAdapter.toJson(writer, value_.reason)
    writer.endObject()
  }
}
