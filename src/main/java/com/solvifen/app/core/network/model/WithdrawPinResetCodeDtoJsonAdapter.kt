/*
 * Converts WithdrawPinResetCodeDto to and from JSON with four optional keys: ok, cooldown_seconds,
 * channel and phone_masked. fromJson reads them in any order, skips unknown keys, and marks in one
 * bit mask which keys were present. If all four were seen, it calls the ordinary constructor.
 * Otherwise it calls the default-argument constructor through reflection, so absent keys get the
 * class defaults (false, 60, null, null). toJson writes all four names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WithdrawPinResetCodeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WithdrawPinResetCodeDto>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("ok", "cooldown_seconds", "channel", "phone_masked")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "cooldownSeconds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "channel")

  @Volatile
  private var constructorRef: Constructor<WithdrawPinResetCodeDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("WithdrawPinResetCodeDto").append(')')
  }

  override fun fromJson(reader: JsonReader): WithdrawPinResetCodeDto {
    // Each bit stands for one parameter in declaration order: ok is bit 0, cooldownSeconds bit 1,
    // channel bit 2 and phoneMasked bit 3; reading a key clears its bit.
    var mask0 = -1
    var ok: Boolean = false
    var cooldownSeconds: Int = 0
    var channel: String? = null
    var phoneMasked: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null here, or for ok, throws; it does not fall back to the default of 60.
          cooldownSeconds = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("cooldownSeconds", "cooldown_seconds", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // channel and phone_masked accept JSON null, which still counts as present and clears
          // the bit.
          channel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          phoneMasked = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only all four keys give 0xfffffff0. For example {"ok": true, "channel": "sms"} leaves
    // 0xfffffffa with bits 1 and 3 set, so cooldownSeconds becomes 60 and phoneMasked null.
    if (mask0 == 0xfffffff0.toInt()) {
      return WithdrawPinResetCodeDto(
          ok = ok,
          cooldownSeconds = cooldownSeconds,
          channel = channel,
          phoneMasked = phoneMasked
      )
    } else {
      // Some optional parameters are missing: call the constructor marked with
      // DefaultConstructorMarker with a mask so it fills in their default values.
      val localConstructor: Constructor<WithdrawPinResetCodeDto> = this.constructorRef ?:
          WithdrawPinResetCodeDto::class.java.getDeclaredConstructor(Boolean::class.java,
          Int::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the declared parameters, then the mask and null for the marker; the
      // constructor is cached in the volatile field after the first lookup.
      return localConstructor.newInstance(
          ok,
          cooldownSeconds,
          channel,
          phoneMasked,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WithdrawPinResetCodeDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("cooldown_seconds")
    intAdapter.toJson(writer, value_.cooldownSeconds)
    writer.name("channel")
    // A null channel or phoneMasked goes to the writer, which omits the name and null unless
    // serializeNulls is enabled.
    nullableStringAdapter.toJson(writer, value_.channel)
    writer.name("phone_masked")
    nullableStringAdapter.toJson(writer, value_.phoneMasked)
    writer.endObject()
  }
}
