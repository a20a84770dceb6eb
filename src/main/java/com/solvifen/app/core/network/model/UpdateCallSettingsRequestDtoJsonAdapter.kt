/*
 * Converts UpdateCallSettingsRequestDto to and from a JSON object with four keys, using Moshi
 * adapters for each field type. fromJson reads the keys in any order and records in a bit mask
 * which ones appeared. If all four appeared, it builds the object with the plain constructor.
 * Otherwise it builds it reflectively through the Kotlin defaults constructor, which it caches in
 * constructorRef. toJson writes the four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UpdateCallSettingsRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateCallSettingsRequestDto>() {
  /**
   * selectName returns the position of a key in this list, so the case numbers 0 to 3 in fromJson
   * must stay in the same order as these names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pricing_mode", "selected_tier_option_id",
      "is_available_for_calls", "accept_direct_calls")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pricing_mode")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "selected_tier_option_id")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_available_for_calls")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("UpdateCallSettingsRequestDto").append(')') }

  @Volatile
  private var constructorRef: Constructor<UpdateCallSettingsRequestDto>? = null

  public override fun fromJson(reader: JsonReader): UpdateCallSettingsRequestDto {
    var pricing_mode: String? = null
    var selected_tier_option_id: Int? = null
    var is_available_for_calls: Boolean? = null
    var accept_direct_calls: Boolean? = null
    // Starts with all bits set. Bit n is cleared when key n is read, so a bit that is still set
    // marks a parameter that was absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          pricing_mode =
              stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pricing_mode",
              "pricing_mode", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          // A JSON null is accepted here and still clears the bit, so an explicit null is passed
          // to the object instead of the parameter's default.
          selected_tier_option_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          is_available_for_calls = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          accept_direct_calls = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffff0 only when the low four bits are all cleared. Example: if only
    // pricing_mode and accept_direct_calls are sent, bits 0 and 3 are cleared from -1, giving
    // 0xfffffff6, so the reflective path runs.
    if (mask0 == 0xfffffff0.toInt()) {
      return UpdateCallSettingsRequestDto(
        pricing_mode = pricing_mode!!,
        selected_tier_option_id = selected_tier_option_id,
        is_available_for_calls = is_available_for_calls,
        accept_direct_calls = accept_direct_calls
      )
    }
    val localConstructorRef = this.constructorRef
    return (if (localConstructorRef == null) {
      // This is the Kotlin defaults constructor: the four parameters, then an Int mask, then a
      // marker. For each bit still set in the mask, Kotlin uses the declared default and ignores
      // the value passed.
      val localCtor = UpdateCallSettingsRequestDto::class.java.getDeclaredConstructor(
          String::class.java, Int::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localCtor
      localCtor
    } else {
      localConstructorRef
    }).newInstance(pricing_mode, selected_tier_option_id, is_available_for_calls,
        accept_direct_calls, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: UpdateCallSettingsRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pricing_mode")
    stringAdapter.toJson(writer, value_.pricing_mode)
    writer.name("selected_tier_option_id")
    nullableIntAdapter.toJson(writer, value_.selected_tier_option_id)
    writer.name("is_available_for_calls")
    nullableBooleanAdapter.toJson(writer, value_.is_available_for_calls)
    writer.name("accept_direct_calls")
    nullableBooleanAdapter.toJson(writer, value_.accept_direct_calls)
    writer.endObject()
  }
}
