/*
 * Reads and writes PhoneLoginRequestDto as a JSON object, delegating values to String and
 * AttributionDto adapters taken from the given Moshi. fromJson gathers fields into locals and
 * records in a mask which of the five optional fields appeared. The two required fields are
 * checked for presence only after the object ends. When every optional field appeared, the
 * constructor is called directly; otherwise a cached reflective defaults constructor fills the
 * gaps.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PhoneLoginRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PhoneLoginRequestDto>() {
  /**
   * selectName returns the index in this list, and bits 2 to 6 of the mask match indexes 2 to 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("phone", "verify_code",
      "tel_code", "device_id", "channel", "invite_code", "attribution")

  /**
   * Shared by phone and verify_code, which both reject JSON null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phone")

  /**
   * Shared by the four optional string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tel_code")

  private val nullableAttributionDtoAdapter: JsonAdapter<AttributionDto?> =
      moshi.adapter(AttributionDto::class.java, emptySet(), "attribution")

  /**
   * Looked up on the first read that lacks an optional field, then reused by later reads.
   */
  @Volatile
  private var constructorRef: Constructor<PhoneLoginRequestDto>? = null

  /**
   * Capacity 42 is exact: 21 for the prefix, 20 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PhoneLoginRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): PhoneLoginRequestDto {
    var phone: String? = null
    var verifyCode: String? = null
    var telCode: String? = null
    var deviceId: String? = null
    var channel: String? = null
    var inviteCode: String? = null
    var attribution: AttributionDto? = null
    // Bits 0 and 1 are never cleared because phone and verify_code have no default; only bits 2 to
    // 6 record presence.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for phone throws at once. Absence is caught later by missingProperty.
        0 -> phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone",
            reader)
        1 -> verifyCode = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("verify_code", "verify_code", reader)
        2 -> {
          // An explicit null clears the bit too. Because the declared default is also null,
          // explicit null and absence give the same result.
          telCode = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          deviceId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000008.inv()
        }
        4 -> {
          channel = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000010.inv()
        }
        5 -> {
          inviteCode = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000020.inv()
        }
        6 -> {
          attribution = nullableAttributionDtoAdapter.fromJson(reader)
          mask = mask and 0x00000040.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffff83 has every bit set except bits 2 to 6. For example, a body with only phone,
    // verify_code and tel_code leaves mask 0xfffffffb, so the reflective path runs and device_id,
    // channel, invite_code and attribution take their null defaults.
    if (mask == 0xffffff83.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PhoneLoginRequestDto(
        phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
        verify_code = verifyCode ?: throw Util.missingProperty("verify_code", "verify_code",
            reader),
        tel_code = telCode,
        device_id = deviceId,
        channel = channel,
        invite_code = inviteCode,
        attribution = attribution
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PhoneLoginRequestDto> =
          this.constructorRef ?: PhoneLoginRequestDto::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, AttributionDto::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The required fields are checked on this path as well, so a missing phone or verify_code
      // throws before any construction on either path.
      return localConstructor.newInstance(
        phone ?: throw Util.missingProperty("phone", "phone", reader),
        verifyCode ?: throw Util.missingProperty("verify_code", "verify_code", reader),
        telCode,
        deviceId,
        channel,
        inviteCode,
        attribution,
        mask,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PhoneLoginRequestDto?) {
    // Null input is refused rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order. Null optional values are emitted or dropped according to
    // the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.name("verify_code")
    stringAdapter.toJson(writer, value_.verify_code)
    writer.name("tel_code")
    nullableStringAdapter.toJson(writer, value_.tel_code)
    writer.name("device_id")
    nullableStringAdapter.toJson(writer, value_.device_id)
    writer.name("channel")
    nullableStringAdapter.toJson(writer, value_.channel)
    writer.name("invite_code")
    nullableStringAdapter.toJson(writer, value_.invite_code)
    writer.name("attribution")
    nullableAttributionDtoAdapter.toJson(writer, value_.attribution)
    writer.endObject()
  }
}
