/*
 * Converts between JSON objects and LantaRenIdentityDto using Moshi. fromJson matches each key
 * through the options table, decodes it with a per-type delegate adapter and keeps the result in a
 * local. Required keys reject JSON null, and the three voice_bg keys also clear a bit in mask0.
 * Once the object closes, the mask picks either the plain constructor, when all three were seen,
 * or a cached reflective constructor that fills Kotlin defaults for the absent ones. toJson writes
 * all thirteen keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenIdentityDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<LantaRenIdentityDto>() {

  /**
   * selectName returns the position of the matched name in this table, so the order here must
   * match the numbered when branches in fromJson; reordering names would route values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("room_id",
      "title", "classified_id", "classified_title", "live_image", "voice_bg",
      "voice_bg_image", "voice_bg_image_thumb", "announcement", "owner_user_id",
      "owner_nick_name", "owner_head_image", "admins")

  /**
   * This primitive Int delegate is reused for every required Int key (room_id, classified_id,
   * owner_user_id), not only the one named here.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "room_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "classified_title")

  /**
   * Uses the boxed Integer type so that a JSON null for voice_bg can come back as a Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "voice_bg")

  private val listOfLantaRenAdminSummaryDtoAdapter:
      JsonAdapter<List<LantaRenAdminSummaryDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LantaRenAdminSummaryDto::class.java), emptySet(), "admins")

  /**
   * Caches the defaults constructor found by reflection. Volatile makes the stored reference
   * visible to other threads; concurrent first calls may each look it up and store the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<LantaRenIdentityDto>? = null

  /**
   * The capacity of 42 covers the 41-character result.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LantaRenIdentityDto").append(')') }

  override fun fromJson(reader: JsonReader): LantaRenIdentityDto {
    var room_id: Int? = null
    var title: String? = null
    var classified_id: Int? = null
    var classified_title: String? = null
    var live_image: String? = null
    var voice_bg: Int? = null
    var voice_bg_image: String? = null
    var voice_bg_image_thumb: String? = null
    var announcement: String? = null
    var owner_user_id: Int? = null
    var owner_nick_name: String? = null
    var owner_head_image: String? = null
    var admins: List<LantaRenAdminSummaryDto>? = null
    // A set bit i means constructor parameter i takes its Kotlin default, and -1 starts with every
    // bit set. Only bits 5, 6 and 7 (voice_bg, voice_bg_image, voice_bg_image_thumb) are ever
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          room_id = intAdapter.fromJson(reader)
          // A JSON null for a required key fails here at once. An absent key is caught later by
          // missingProperty when the object is built.
          if (room_id == null) {
            throw Util.unexpectedNull("room_id", "room_id", reader)
          }
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        2 -> {
          classified_id = intAdapter.fromJson(reader)
          if (classified_id == null) {
            throw Util.unexpectedNull("classified_id", "classified_id", reader)
          }
        }
        // This nullable key has no mask bit, so when it is absent classified_title stays null and
        // is passed as null.
        3 -> classified_title = nullableStringAdapter.fromJson(reader)
        4 -> {
          live_image = stringAdapter.fromJson(reader)
          if (live_image == null) {
            throw Util.unexpectedNull("live_image", "live_image", reader)
          }
        }
        5 -> {
          voice_bg = nullableIntAdapter.fromJson(reader)
          // -1 and 0xffffffdf clears only bit 5 (0x20), which marks voice_bg as supplied even when
          // its JSON value is null. A repeated key clears the same bit again, and the last value
          // wins.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          voice_bg_image = nullableStringAdapter.fromJson(reader)
          // Clears bit 6 (0x40) for voice_bg_image.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          voice_bg_image_thumb = nullableStringAdapter.fromJson(reader)
          // Clears bit 7 (0x80) for voice_bg_image_thumb.
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> announcement = nullableStringAdapter.fromJson(reader)
        9 -> {
          owner_user_id = intAdapter.fromJson(reader)
          if (owner_user_id == null) {
            throw Util.unexpectedNull("owner_user_id", "owner_user_id", reader)
          }
        }
        10 -> owner_nick_name = nullableStringAdapter.fromJson(reader)
        11 -> owner_head_image = nullableStringAdapter.fromJson(reader)
        12 -> {
          admins = listOfLantaRenAdminSummaryDtoAdapter.fromJson(reader)
          if (admins == null) {
            throw Util.unexpectedNull("admins", "admins", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // lines up with the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff1f is -1 with bits 5, 6 and 7 cleared, so this path runs only when all three
    // defaulted keys appeared. For example, a payload without voice_bg_image leaves bit 6 set and
    // takes the reflective branch.
    if (mask0 == 0xffffff1f.toInt()) {
      // All parameters with reflection-compatible argument types are present
      @Suppress("UNCHECKED_CAST")
      return LantaRenIdentityDto(
          room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          classified_id = classified_id ?: throw Util.missingProperty("classified_id",
              "classified_id", reader),
          classified_title = classified_title,
          live_image = live_image ?: throw Util.missingProperty("live_image", "live_image",
              reader),
          voice_bg = voice_bg,
          voice_bg_image = voice_bg_image,
          voice_bg_image_thumb = voice_bg_image_thumb,
          announcement = announcement,
          owner_user_id = owner_user_id ?: throw Util.missingProperty("owner_user_id",
              "owner_user_id", reader),
          owner_nick_name = owner_nick_name,
          owner_head_image = owner_head_image,
          admins = admins ?: throw Util.missingProperty("admins", "admins", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (applies Kotlin defaults)
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // The thirteen field types follow the constructor's parameter order, and then come the Int
        // mask and the marker type. Any change to the class's fields or their order has to be
        // mirrored here, or the lookup throws NoSuchMethodException.
        localConstructor = LantaRenIdentityDto::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          Int::class.javaObjectType,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      }
      // Arguments follow declaration order. An absent defaulted value is passed as a null
      // placeholder, and the constructor replaces it with its default wherever mask0 still has
      // that bit set. The trailing null fills the marker slot.
      return localConstructor.newInstance(
          room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          classified_id ?: throw Util.missingProperty("classified_id",
              "classified_id", reader),
          classified_title,
          live_image ?: throw Util.missingProperty("live_image", "live_image", reader),
          voice_bg,
          voice_bg_image,
          voice_bg_image_thumb,
          announcement,
          owner_user_id ?: throw Util.missingProperty("owner_user_id", "owner_user_id",
              reader),
          owner_nick_name,
          owner_head_image,
          admins ?: throw Util.missingProperty("admins", "admins", reader),
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LantaRenIdentityDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in constructor order. Optional fields go through the nullable delegates,
    // and the writer's serializeNulls setting decides whether a null value is written as null or
    // dropped.
    writer.beginObject()
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("classified_id")
    intAdapter.toJson(writer, value_.classified_id)
    writer.name("classified_title")
    nullableStringAdapter.toJson(writer, value_.classified_title)
    writer.name("live_image")
    stringAdapter.toJson(writer, value_.live_image)
    writer.name("voice_bg")
    nullableIntAdapter.toJson(writer, value_.voice_bg)
    writer.name("voice_bg_image")
    nullableStringAdapter.toJson(writer, value_.voice_bg_image)
    writer.name("voice_bg_image_thumb")
    nullableStringAdapter.toJson(writer, value_.voice_bg_image_thumb)
    writer.name("announcement")
    nullableStringAdapter.toJson(writer, value_.announcement)
    writer.name("owner_user_id")
    intAdapter.toJson(writer, value_.owner_user_id)
    writer.name("owner_nick_name")
    nullableStringAdapter.toJson(writer, value_.owner_nick_name)
    writer.name("owner_head_image")
    nullableStringAdapter.toJson(writer, value_.owner_head_image)
    writer.name("admins")
    listOfLantaRenAdminSummaryDtoAdapter.toJson(writer, value_.admins)
    writer.endObject()
  }
}
