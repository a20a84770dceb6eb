/*
 * Converts SpecialIdAvailabilityResponseDto to and from JSON, reading six keys in any order and
 * writing them back in a fixed one. fromJson decodes each known key with a type-specific adapter
 * and records in a bitmask which keys appeared. It uses that mask to choose the direct constructor
 * or a cached reflective one that applies the class defaults for missing keys. The nested type and
 * license objects are handed to their own adapters, obtained from the same Moshi instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SpecialIdAvailabilityResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SpecialIdAvailabilityResponseDto>() {
  /**
   * The index order here fixes the branch numbers and mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "available", "final_code",
      "reason", "type", "license")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "final_code")

  /**
   * Kept apart from stringAdapter because reason may be null while final_code may not.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "reason")

  private val nullableSpecialIdTypeDtoAdapter: JsonAdapter<SpecialIdTypeDto?> =
      moshi.adapter(SpecialIdTypeDto::class.java, emptySet(), "type")

  private val nullableSpecialIdLicenseDtoAdapter: JsonAdapter<SpecialIdLicenseDto?> =
      moshi.adapter(SpecialIdLicenseDto::class.java, emptySet(), "license")


  /**
   * 54 is the exact length of the result: a 21-character prefix, the 32-character class name and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("SpecialIdAvailabilityResponseDto").append(')')
      }

  @Volatile
  private var constructorRef: Constructor<SpecialIdAvailabilityResponseDto>? = null


  override fun fromJson(reader: JsonReader): SpecialIdAvailabilityResponseDto {
    var ok: Boolean? = false
    var available: Boolean? = false
    var final_code: String? = null
    var reason: String? = null
    var type: SpecialIdTypeDto? = null
    var license: SpecialIdLicenseDto? = null
    // Bits 0 to 5 track ok, available, final_code, reason, type and license, and a set bit after
    // the loop means that key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for ok, available or final_code throws via Util.unexpectedNull rather than
          // taking the default.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          available = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("available",
              "available", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          final_code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("final_code",
              "final_code", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // There is no null check here, so an explicit null is kept and still clears the bit; it
          // counts as present.
          reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          type = nullableSpecialIdTypeDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          license = nullableSpecialIdLicenseDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has exactly the low six bits clear. Example: a body with only ok, available and
    // final_code leaves bits 3 to 5 set, so mask0 is 0xfffffff8 and the reflective path gives
    // reason, type and license their defaults.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return SpecialIdAvailabilityResponseDto(
          ok = ok!!,
          available = available!!,
          final_code = final_code!!,
          reason = reason,
          type = type,
          license = license
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<SpecialIdAvailabilityResponseDto> = this.constructorRef ?:
          SpecialIdAvailabilityResponseDto::class.java.getDeclaredConstructor(Boolean::class.java,
          Boolean::class.java, String::class.java, String::class.java, SpecialIdTypeDto::class.java,
          SpecialIdLicenseDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The arguments follow the constructor's parameter order, then the mask, then null for the
      // marker parameter.
      return localConstructor.newInstance(
          ok,
          available,
          final_code,
          reason,
          type,
          license,
          mask0,
          null
      )
    }
  }

  /**
   * All six keys are always written in options order. reason, type and license go to the nullable
   * adapters even when they are null, and a null value_ throws.
   */
  override fun toJson(writer: JsonWriter, value_: SpecialIdAvailabilityResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("available")
    booleanAdapter.toJson(writer, value_.available)
    writer.name("final_code")
    stringAdapter.toJson(writer, value_.final_code)
    writer.name("reason")
    nullableStringAdapter.toJson(writer, value_.reason)
    writer.name("type")
    nullableSpecialIdTypeDtoAdapter.toJson(writer, value_.type)
    writer.name("license")
    nullableSpecialIdLicenseDtoAdapter.toJson(writer, value_.license)
    writer.endObject()
  }
}
