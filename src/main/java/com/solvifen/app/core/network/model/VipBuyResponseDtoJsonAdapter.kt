/*
 * Converts VipBuyResponseDto to and from JSON with Moshi. fromJson reads keys in any order into
 * locals and records in a bit mask which optional keys appeared. That mask decides between calling
 * the primary constructor directly and calling Kotlin's default-argument constructor, which is
 * found by reflection and then cached. toJson writes all ten keys in the same fixed order as the
 * options table.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class VipBuyResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VipBuyResponseDto>() {
  /**
   * The key order here fixes the indexes selectName returns below: 0 is ok and 9 is
   * granted_chat_bubble_id. Reordering this list means renumbering the when branches and the mask
   * bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "error_key",
      "diamonds_balance", "vip_level_id", "vip_end_time", "vip_activated_now", "rewards_delivery",
      "granted_avatar_frame_id", "granted_car_id", "granted_chat_bubble_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "error_key")

  /**
   * One nullable Int adapter serves all six Int? fields; the property name passed is only the
   * first field that uses it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "diamonds_balance")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "vip_activated_now")

  @Volatile
  private var constructorRef: Constructor<VipBuyResponseDto>? = null

  /**
   * A capacity of 39 is exactly the length of GeneratedJsonAdapter(VipBuyResponseDto).
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("VipBuyResponseDto").append(')')
    }

  override fun fromJson(reader: JsonReader): VipBuyResponseDto {
    var ok: Boolean? = null
    var error_key: String? = null
    var diamonds_balance: Int? = null
    var vip_level_id: Int? = null
    var vip_end_time: Int? = null
    var vip_activated_now: Boolean? = null
    var rewards_delivery: String? = null
    var granted_avatar_frame_id: Int? = null
    var granted_car_id: Int? = null
    var granted_chat_bubble_id: Int? = null
    // All bits start set. Reading the nth option key clears bit n (1 to 9), and bit 0 for ok is
    // never cleared. A bit still set later means the parameter takes its default.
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
          // An explicit null for ok throws unexpectedNull here, while a missing ok key throws
          // missingProperty only after the whole object is read.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        }
        1 -> {
          error_key = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null counts as
          // present. A repeated key just overwrites the earlier value.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          diamonds_balance = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          vip_level_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          vip_end_time = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          vip_activated_now = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          rewards_delivery = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          granted_avatar_frame_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          granted_car_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          granted_chat_bubble_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffc01 is -1 with bits 1 to 9 cleared, meaning every optional key was seen, so the plain
    // constructor is enough.
    if (mask0 == 0xfffffc01.toInt()) {
      return VipBuyResponseDto(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        error_key = error_key,
        diamonds_balance = diamonds_balance,
        vip_level_id = vip_level_id,
        vip_end_time = vip_end_time,
        vip_activated_now = vip_activated_now,
        rewards_delivery = rewards_delivery,
        granted_avatar_frame_id = granted_avatar_frame_id,
        granted_car_id = granted_car_id,
        granted_chat_bubble_id = granted_chat_bubble_id,
      )
    }
    // Example: a reply with only ok and diamonds_balance leaves mask0 at 0xfffffffb, so bits 1 and
    // 3 to 9 stay set and this constructor applies the null defaults for those eight parameters.
    val localConstructor = constructorRef ?: VipBuyResponseDto::class.java.getDeclaredConstructor(
        Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType,
        String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      constructorRef = it
        }
    // The trailing null fills the DefaultConstructorMarker slot, and mask0 tells the constructor
    // which arguments to replace with defaults.
    return localConstructor.newInstance(
        ok ?: throw Util.missingProperty("ok", "ok", reader),
        error_key,
        diamonds_balance,
        vip_level_id,
        vip_end_time,
        vip_activated_now,
        rewards_delivery,
        granted_avatar_frame_id,
        granted_car_id,
        granted_chat_bubble_id,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: VipBuyResponseDto?) {
    // Null input is refused rather than written as JSON null; the nullSafe wrapper named in the
    // message covers that case.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key name is written, including those of null-valued optional fields, which are passed
    // to the nullable adapters as null.
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("error_key")
    nullableStringAdapter.toJson(writer, value_.error_key)
    writer.name("diamonds_balance")
    nullableIntAdapter.toJson(writer, value_.diamonds_balance)
    writer.name("vip_level_id")
    nullableIntAdapter.toJson(writer, value_.vip_level_id)
    writer.name("vip_end_time")
    nullableIntAdapter.toJson(writer, value_.vip_end_time)
    writer.name("vip_activated_now")
    nullableBooleanAdapter.toJson(writer, value_.vip_activated_now)
    writer.name("rewards_delivery")
    nullableStringAdapter.toJson(writer, value_.rewards_delivery)
    writer.name("granted_avatar_frame_id")
    nullableIntAdapter.toJson(writer, value_.granted_avatar_frame_id)
    writer.name("granted_car_id")
    nullableIntAdapter.toJson(writer, value_.granted_car_id)
    writer.name("granted_chat_bubble_id")
    nullableIntAdapter.toJson(writer, value_.granted_chat_bubble_id)
    writer.endObject()
  }
}
