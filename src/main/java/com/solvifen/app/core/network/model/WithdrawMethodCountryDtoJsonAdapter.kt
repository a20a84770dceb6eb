/*
 * Converts WithdrawMethodCountryDto to and from JSON with Moshi. fromJson reads keys in any order
 * into nullable locals, rejects explicit nulls for non-null fields and skips unknown keys, then
 * builds the object after the closing brace. If fee_step_cents was present it calls the primary
 * constructor; otherwise it calls the default-arguments constructor, found by reflection once and
 * cached in constructorRef, with a mask asking for the default. toJson writes all ten keys in a
 * fixed order through the same three value adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WithdrawMethodCountryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<WithdrawMethodCountryDto>() {
  /**
   * selectName returns a key's index in this list, so the order here must match the branch numbers
   * in fromJson's when.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "method_id", "country_code", "is_enabled",
          "min_amount_cents", "max_amount_cents", "fee_type", "fee_value_cents", "fee_value_bp",
          "fee_step_cents")

  /**
   * Shared by every non-null Int field; the name argument only labels the adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "countryCode")

  /**
   * Used only for min_amount_cents and max_amount_cents, so an explicit JSON null there is
   * accepted and stored as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "minAmountCents")

  @Volatile
  private var constructorRef: Constructor<WithdrawMethodCountryDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(WithdrawMethodCountryDto)"

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): WithdrawMethodCountryDto {
    // Each local stays null until its key is read, which lets the build step tell a missing key
    // apart and report it with missingProperty.
    var id: Int? = null
    var methodId: Int? = null
    var countryCode: String? = null
    var isEnabled: Int? = null
    var minAmountCents: Int? = null
    var maxAmountCents: Int? = null
    var feeType: String? = null
    var feeValueCents: Int? = null
    var feeValueBp: Int? = null
    // Starts at 0, so when the key is absent the value passed at the end is 0 while mask bit 9
    // stays set.
    var feeStepCents: Int? = 0
    // Bit 9 is cleared once fee_step_cents, the only parameter with a default, has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key runs its branch again and the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          methodId = intAdapter.fromJson(reader)
          if (methodId == null) {
            throw Util.unexpectedNull("methodId", "method_id", reader)
          }
        }
        2 -> {
          countryCode = stringAdapter.fromJson(reader)
          if (countryCode == null) {
            throw Util.unexpectedNull("countryCode", "country_code", reader)
          }
        }
        3 -> {
          isEnabled = intAdapter.fromJson(reader)
          if (isEnabled == null) {
            throw Util.unexpectedNull("isEnabled", "is_enabled", reader)
          }
        }
        // No null check here: a null or absent limit both leave the local null.
        4 -> minAmountCents = nullableIntAdapter.fromJson(reader)
        5 -> maxAmountCents = nullableIntAdapter.fromJson(reader)
        6 -> {
          feeType = stringAdapter.fromJson(reader)
          if (feeType == null) {
            throw Util.unexpectedNull("feeType", "fee_type", reader)
          }
        }
        7 -> {
          feeValueCents = intAdapter.fromJson(reader)
          if (feeValueCents == null) {
            throw Util.unexpectedNull("feeValueCents", "fee_value_cents", reader)
          }
        }
        8 -> {
          feeValueBp = intAdapter.fromJson(reader)
          if (feeValueBp == null) {
            throw Util.unexpectedNull("feeValueBp", "fee_value_bp", reader)
          }
        }
        9 -> {
          feeStepCents = intAdapter.fromJson(reader)
          if (feeStepCents == null) {
            throw Util.unexpectedNull("feeStepCents", "fee_step_cents", reader)
          }
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Index -1 means the key is not in options; both name and value are consumed so the loop
          // stays aligned.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":1, ..., "fee_step_cents":50} clears bit 9, so mask0 equals 0xfffffdff and
    // this branch runs; without that key mask0 stays -1 and control falls through to the
    // reflective path.
    if (mask0 == 0xfffffdff.toInt()) {
      // All arguments are present, so there's no need to use the constructor.
      return WithdrawMethodCountryDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          methodId = methodId ?: throw Util.missingProperty("methodId", "method_id", reader),
          countryCode = countryCode ?: throw Util.missingProperty("countryCode", "country_code", reader),
          isEnabled = isEnabled ?: throw Util.missingProperty("isEnabled", "is_enabled", reader),
          minAmountCents = minAmountCents,
          maxAmountCents = maxAmountCents,
          feeType = feeType ?: throw Util.missingProperty("feeType", "fee_type", reader),
          feeValueCents = feeValueCents ?: throw Util.missingProperty("feeValueCents", "fee_value_cents", reader),
          feeValueBp = feeValueBp ?: throw Util.missingProperty("feeValueBp", "fee_value_bp", reader),
          feeStepCents = feeStepCents!!,
      )
    }
    // Parameter types are the ten fields in declaration order (nullable limits as Integer), then
    // the Int mask and the marker type; any change to the data class's fields must be mirrored
    // here and in newInstance below.
    val localConstructor: Constructor<WithdrawMethodCountryDto> = this.constructorRef ?:
        WithdrawMethodCountryDto::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaObjectType, Int::class.javaObjectType,
            String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // Required fields still throw missingProperty if absent; mask0 of -1 tells the constructor to
    // use feeStepCents's declared default instead of the passed 0.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),                          // Param #0
        methodId ?: throw Util.missingProperty("methodId", "method_id", reader),       // Param #1
        countryCode ?: throw Util.missingProperty("countryCode", "country_code", reader), // Param #2
        isEnabled ?: throw Util.missingProperty("isEnabled", "is_enabled", reader),    // Param #3
        minAmountCents,                                               // Param #4
        maxAmountCents,                                               // Param #5
        feeType ?: throw Util.missingProperty("feeType", "fee_type", reader),          // Param #6
        feeValueCents ?: throw Util.missingProperty("feeValueCents", "fee_value_cents", reader), // Param #7
        feeValueBp ?: throw Util.missingProperty("feeValueBp", "fee_value_bp", reader), // Param #8
        feeStepCents,                                                 // Param #9
        mask0,                                                        // Mask #0
        null,                                                         // DefaultConstructorMarker
    )
  }

  @Suppress("DEPRECATION")
  override fun toJson(writer: JsonWriter, value_: WithdrawMethodCountryDto?) {
    // Non-null values only; wrapping with nullSafe() handles a null DTO before this method is
    // reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Field names written here must match the @Json names so fromJson can read the output back.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("method_id")
    intAdapter.toJson(writer, value_.methodId)
    writer.name("country_code")
    stringAdapter.toJson(writer, value_.countryCode)
    writer.name("is_enabled")
    intAdapter.toJson(writer, value_.isEnabled)
    writer.name("min_amount_cents")
    nullableIntAdapter.toJson(writer, value_.minAmountCents)
    writer.name("max_amount_cents")
    nullableIntAdapter.toJson(writer, value_.maxAmountCents)
    writer.name("fee_type")
    stringAdapter.toJson(writer, value_.feeType)
    writer.name("fee_value_cents")
    intAdapter.toJson(writer, value_.feeValueCents)
    writer.name("fee_value_bp")
    intAdapter.toJson(writer, value_.feeValueBp)
    writer.name("fee_step_cents")
    intAdapter.toJson(writer, value_.feeStepCents)
    writer.endObject()
  }
}
