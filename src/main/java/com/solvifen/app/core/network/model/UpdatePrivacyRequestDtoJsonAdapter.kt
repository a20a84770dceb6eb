/*
 * Reads and writes UpdatePrivacyRequestDto as a JSON object of five nullable boolean keys. While
 * reading, each recognised key clears one bit of a mask, recording which constructor parameters
 * were supplied, and unknown keys are skipped. When all five keys are present, the constructor is
 * called directly. Otherwise the Kotlin synthetic defaults constructor is called by reflection and
 * cached in constructorRef. Writing emits all five names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UpdatePrivacyRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdatePrivacyRequestDto>() {
  /**
   * selectName returns the position in this list, so the order must match the when branches 0 to 4
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_noble_mysterious",
      "is_noble_ranking_stealth", "is_noble_hide_visits", "is_noble_hide_room",
      "is_noble_hide_online")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_noble_mysterious")

  /**
   * Volatile, so a constructor found on one thread becomes visible to others; concurrent first
   * calls may each look it up, which only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UpdatePrivacyRequestDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("UpdatePrivacyRequestDto").append(')')
      }

  override fun fromJson(reader: JsonReader): UpdatePrivacyRequestDto {
    var isNobleMysterious: Boolean? = null
    var isNobleRankingStealth: Boolean? = null
    var isNobleHideVisits: Boolean? = null
    var isNobleHideRoom: Boolean? = null
    var isNobleHideOnline: Boolean? = null
    // Starts as -1, with all bits set; bit n stays set while the key at option index n is unseen,
    // and a set bit tells the synthetic constructor to use that parameter's default.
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
          isNobleMysterious = nullableBooleanAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the field counts as supplied with the
          // value null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          isNobleRankingStealth = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          isNobleHideVisits = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          isNobleHideRoom = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          isNobleHideOnline = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with its low five bits cleared, meaning all five keys were seen. Example:
    // if only is_noble_hide_room is present, bit 3 is cleared, giving 0xfffffff7, so the
    // reflective branch runs.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UpdatePrivacyRequestDto(
        is_noble_mysterious = isNobleMysterious,
        is_noble_ranking_stealth = isNobleRankingStealth,
        is_noble_hide_visits = isNobleHideVisits,
        is_noble_hide_room = isNobleHideRoom,
        is_noble_hide_online = isNobleHideOnline
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UpdatePrivacyRequestDto> =
          this.constructorRef ?:
              UpdatePrivacyRequestDto::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With mask 0xfffffff7, the four unseen fields take their default of null; the trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
          isNobleMysterious,
          isNobleRankingStealth,
          isNobleHideVisits,
          isNobleHideRoom,
          isNobleHideOnline,
          mask0,
          null
      )
    }
  }

  /**
   * Null fields are handed to the writer as nulls; whether their names appear in the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: UpdatePrivacyRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_noble_mysterious")
    nullableBooleanAdapter.toJson(writer, value_.is_noble_mysterious)
    writer.name("is_noble_ranking_stealth")
    nullableBooleanAdapter.toJson(writer, value_.is_noble_ranking_stealth)
    writer.name("is_noble_hide_visits")
    nullableBooleanAdapter.toJson(writer, value_.is_noble_hide_visits)
    writer.name("is_noble_hide_room")
    nullableBooleanAdapter.toJson(writer, value_.is_noble_hide_room)
    writer.name("is_noble_hide_online")
    nullableBooleanAdapter.toJson(writer, value_.is_noble_hide_online)
    writer.endObject()
  }
}
