/*
 * Converts VipUserInfoDto to and from a JSON object with Moshi. fromJson maps each key through
 * options to a numbered branch, decodes it with the shared Int or Boolean adapter, and clears that
 * field's bit in mask0. If every field was present, it calls the plain constructor. Otherwise it
 * calls the Kotlin defaults constructor, which it finds once by reflection and caches in
 * constructorRef. toJson writes all nine fields back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VipUserInfoDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VipUserInfoDto>() {
  /**
   * The key order fixes the index that selectName returns, so it must match the 0 to 8 branches in
   * fromJson and the bit each branch clears; inserting a key in the middle shifts every later
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("vip_level_id", "vip_end_time", "has_active_vip",
      "is_noble_stealth", "is_noble_mysterious", "is_noble_ranking_stealth", "is_noble_hide_visits",
      "is_noble_hide_room", "is_noble_hide_online")

  /**
   * This single adapter decodes and encodes all eight Int fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "vip_level_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "has_active_vip")

  /**
   * Holds the cached defaults constructor, filled on the first fromJson call that misses a key.
   * Volatile makes a stored value visible to other threads; two threads on a cold cache may both
   * do the lookup, and the later write wins.
   */
  @Volatile
  private var constructorRef: Constructor<VipUserInfoDto>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("VipUserInfoDto").append(')')
  }

  /**
   * A key present with a JSON null throws through Util.unexpectedNull instead of falling back to
   * the default, while a missing key keeps it. A repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): VipUserInfoDto {
    var vip_level_id: Int? = 0
    var vip_end_time: Int? = 0
    var has_active_vip: Boolean? = false
    var is_noble_stealth: Int? = 0
    var is_noble_mysterious: Int? = 0
    var is_noble_ranking_stealth: Int? = 0
    var is_noble_hide_visits: Int? = 0
    var is_noble_hide_room: Int? = 0
    var is_noble_hide_online: Int? = 0
    // A set bit i means field i was not read. Starting at -1 marks all nine as missing, and each
    // branch clears its own bit, for example 0x4 for has_active_vip.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          vip_level_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vip_level_id",
              "vip_level_id", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          vip_end_time = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vip_end_time",
              "vip_end_time", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          has_active_vip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "has_active_vip", "has_active_vip", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          is_noble_stealth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "is_noble_stealth", "is_noble_stealth", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          is_noble_mysterious = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "is_noble_mysterious", "is_noble_mysterious", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          is_noble_ranking_stealth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "is_noble_ranking_stealth", "is_noble_ranking_stealth", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          is_noble_hide_visits = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "is_noble_hide_visits", "is_noble_hide_visits", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          is_noble_hide_room = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "is_noble_hide_room", "is_noble_hide_room", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          is_noble_hide_online = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "is_noble_hide_online", "is_noble_hide_online", reader)
          mask0 = mask0 and 0x100.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -512 is ~0x1FF, meaning only the nine field bits are cleared. A body with just vip_level_id
    // and has_active_vip leaves mask0 = -1 & ~1 & ~4 = -6, so the else branch runs.
    if (mask0 == -512) {
      // All parameters were read, invoke the primary constructor.
      return VipUserInfoDto(
        vip_level_id = vip_level_id as Int,
        vip_end_time = vip_end_time as Int,
        has_active_vip = has_active_vip as Boolean,
        is_noble_stealth = is_noble_stealth as Int,
        is_noble_mysterious = is_noble_mysterious as Int,
        is_noble_ranking_stealth = is_noble_ranking_stealth as Int,
        is_noble_hide_visits = is_noble_hide_visits as Int,
        is_noble_hide_room = is_noble_hide_room as Int,
        is_noble_hide_online = is_noble_hide_online as Int
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (cached).
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        val dc = Int::class.javaPrimitiveType!!
        val dbl = Boolean::class.javaPrimitiveType!!
        // The parameter list must be the nine field types in declaration order, then the Int mask
        // and the marker class. Adding, removing or reordering a field in VipUserInfoDto means
        // changing this list and the newInstance arguments together.
        localConstructor = VipUserInfoDto::class.java.getDeclaredConstructor(
          *arrayOf<Class<*>>(
            dc, // vip_level_id
            dc, // vip_end_time
            dbl, // has_active_vip
            dc, // is_noble_stealth
            dc, // is_noble_mysterious
            dc, // is_noble_ranking_stealth
            dc, // is_noble_hide_visits
            dc, // is_noble_hide_room
            dc, // is_noble_hide_online
            Int::class.javaPrimitiveType!!,        // mask0
            Util.DEFAULT_CONSTRUCTOR_MARKER!!
          )
        )
        this.constructorRef = localConstructor
      }
      // For each bit still set in mask0, the constructor ignores the passed value and uses the
      // declared default. With mask0 = -6, vip_end_time and the six noble flags come out as 0. The
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
        vip_level_id,
        vip_end_time,
        has_active_vip,
        is_noble_stealth,
        is_noble_mysterious,
        is_noble_ranking_stealth,
        is_noble_hide_visits,
        is_noble_hide_room,
        is_noble_hide_online,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: VipUserInfoDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every field is written on each call, defaults included, in the same order as options, so the
    // output never omits a key.
    writer.beginObject()
    writer.name("vip_level_id")
    intAdapter.toJson(writer, value_.vip_level_id)

    writer.name("vip_end_time")
    intAdapter.toJson(writer, value_.vip_end_time)

    writer.name("has_active_vip")
    booleanAdapter.toJson(writer, value_.has_active_vip)

    writer.name("is_noble_stealth")
    intAdapter.toJson(writer, value_.is_noble_stealth)

    writer.name("is_noble_mysterious")
    intAdapter.toJson(writer, value_.is_noble_mysterious)

    writer.name("is_noble_ranking_stealth")
    intAdapter.toJson(writer, value_.is_noble_ranking_stealth)

    writer.name("is_noble_hide_visits")
    intAdapter.toJson(writer, value_.is_noble_hide_visits)

    writer.name("is_noble_hide_room")
    intAdapter.toJson(writer, value_.is_noble_hide_room)

    writer.name("is_noble_hide_online")
    intAdapter.toJson(writer, value_.is_noble_hide_online)
    writer.endObject()
  }
}
