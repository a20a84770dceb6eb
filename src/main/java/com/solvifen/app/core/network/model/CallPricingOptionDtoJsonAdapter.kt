/*
 * Converts CallPricingOptionDto to and from a JSON object with Moshi, handing each field to an
 * int, string, nullable-int or boolean adapter taken from the supplied Moshi. fromJson reads
 * fields in any order and records in a bitmask which defaulted fields appeared. It then calls the
 * primary constructor, or, when any of them were absent, the Kotlin default-arguments constructor,
 * which it looks up by reflection and caches. toJson writes all eight fields in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

public class CallPricingOptionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CallPricingOptionDto>() {
  /**
   * selectName returns the index of a matched name in this list; that index picks the when branch
   * in fromJson and, for indices 2 to 7, the mask bit that is cleared.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("option_id", "tier_id",
      "tier_code", "tier_title", "min_receiver_level", "max_receiver_level", "price_per_minute",
      "is_selected")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "option_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tier_code")

  /**
   * This is the only adapter that accepts JSON null, so max_receiver_level is the only field where
   * null is kept instead of raising unexpectedNull.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "max_receiver_level")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "is_selected")

  /**
   * The reflective constructor is looked up on the first partial object and reused afterwards; it
   * is volatile so a value stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<CallPricingOptionDto>? = null


  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CallPricingOptionDto").append(')') }


  override fun fromJson(reader: JsonReader): CallPricingOptionDto {

    // Required fields start as null so their absence can be detected after the loop, where
    // missingProperty is thrown.
    var option_id: Int? = null
    var tier_id: Int? = null
    var tier_code: String? = null
    var tier_title: String? = null
    // This placeholder differs from the declared default of 1; it is only passed on when bit 4 was
    // cleared, and otherwise the constructor applies 1.
    var min_receiver_level: Int = 0
    var max_receiver_level: Int? = null
    var price_per_minute: Int = 0
    var is_selected: Boolean = false
    // Every bit starts set and each defaulted field that is present clears its bit, so with all
    // six present the value is -1 with bits 2 to 7 cleared, which is -253.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> option_id = this.intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("option_id", "option_id", reader)
        1 -> tier_id = this.intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tier_id", "tier_id", reader)
        2 -> {
          tier_code = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("tier_code", "tier_code", reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          tier_title = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("tier_title", "tier_title", reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          min_receiver_level = this.intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("min_receiver_level", "min_receiver_level", reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          // An explicit JSON null still clears bit 5, so the field counts as present.
          max_receiver_level = this.nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          price_per_minute = this.intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("price_per_minute", "price_per_minute", reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          is_selected = this.booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("is_selected", "is_selected", reader)
          mask = mask and (1 shl 7).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All optional properties (bits 2..7) were present in the JSON.
    if (mask == -253) {
      // Bits 2 and 3 being cleared means tier_code and tier_title were assigned non-null strings,
      // so the casts below cannot fail.
      return CallPricingOptionDto(
        option_id = option_id ?: throw Util.missingProperty("option_id", "option_id", reader),
        tier_id = tier_id ?: throw Util.missingProperty("tier_id", "tier_id", reader),
        tier_code = tier_code as String,
        tier_title = tier_title as String,
        min_receiver_level = min_receiver_level,
        max_receiver_level = max_receiver_level,
        price_per_minute = price_per_minute,
        is_selected = is_selected
      )
    } else {
      @Suppress("UNCHECKED_CAST", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
      val localConstructor: Constructor<CallPricingOptionDto> = this.constructorRef ?:
          CallPricingOptionDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      // Each set bit in the trailing mask makes the default constructor use that parameter's
      // default; if only min_receiver_level is missing, bit 4 stays set and the result gets 1
      // rather than the local 0.
      return localConstructor.newInstance(
        option_id ?: throw Util.missingProperty("option_id", "option_id", reader),
        tier_id ?: throw Util.missingProperty("tier_id", "tier_id", reader),
        tier_code,
        tier_title,
        min_receiver_level,
        max_receiver_level,
        price_per_minute,
        is_selected,
        mask,
        null
      )
    }
  }

  /**
   * Writes every property, including a null max_receiver_level, in declaration order; a null value
   * itself is rejected.
   */
  override fun toJson(writer: JsonWriter, value_: CallPricingOptionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("option_id")
    this.intAdapter.toJson(writer, value_.option_id)
    writer.name("tier_id")
    this.intAdapter.toJson(writer, value_.tier_id)
    writer.name("tier_code")
    this.stringAdapter.toJson(writer, value_.tier_code)
    writer.name("tier_title")
    this.stringAdapter.toJson(writer, value_.tier_title)
    writer.name("min_receiver_level")
    this.intAdapter.toJson(writer, value_.min_receiver_level)
    writer.name("max_receiver_level")
    this.nullableIntAdapter.toJson(writer, value_.max_receiver_level)
    writer.name("price_per_minute")
    this.intAdapter.toJson(writer, value_.price_per_minute)
    writer.name("is_selected")
    this.booleanAdapter.toJson(writer, value_.is_selected)
    writer.endObject()
  }
}
