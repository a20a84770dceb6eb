/*
 * Converts VipLevelItemDto to and from JSON with Moshi. fromJson matches each name against the
 * options table, decodes its value with a delegate adapter built once in the constructor, and
 * records in a bit mask which defaulted properties appeared. If all appeared it calls the primary
 * constructor; otherwise it calls the synthetic defaults constructor found by reflection and
 * cached in constructorRef. toJson writes the same sixteen names in the same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VipLevelItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VipLevelItemDto>() {
  /**
   * selectName returns a name's index in this list, which is also its constructor parameter
   * position and its mask bit, so this list, the when branches and the constructor must stay in
   * the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "badge_icon",
      "badge_svga", "sort", "avatar_frame_id", "car_id", "chat_bubble_id", "name_color",
      "avatar_frame_svga", "car_cover", "car_svga", "chat_bubble_cover", "chat_bubble_img",
      "privileges", "default_package")

  /**
   * Shared by all five Int properties; a null from it is turned into an unexpectedNull error by
   * the caller.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Shared by the eight nullable string properties, so a JSON null is kept as null instead of
   * being rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "badge_icon")

  private val listOfVipPrivilegeItemDtoAdapter: JsonAdapter<List<VipPrivilegeItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VipPrivilegeItemDto::class.java),
      emptySet(), "privileges")

  private val nullableVipPackageItemDtoAdapter: JsonAdapter<VipPackageItemDto?> =
      moshi.adapter(VipPackageItemDto::class.java, emptySet(), "default_package")

  // Cached synthetic constructor that applies the data class defaults for absent properties.
  @Volatile
  private var constructorRef: Constructor<VipLevelItemDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(VipLevelItemDto)"

  override fun fromJson(reader: JsonReader): VipLevelItemDto {
    // id and name start as null so that an absent key can be detected after the loop and reported
    // by missingProperty.
    var id: Int? = null
    var name: String? = null
    var badge_icon: String? = null
    var badge_svga: String? = null
    // These starting values copy the data class defaults; on the reflective path the constructor
    // ignores them for absent properties and applies its own defaults by mask bit.
    var sort: Int = 0
    var avatar_frame_id: Int = 0
    var car_id: Int = 0
    var chat_bubble_id: Int = 0
    var name_color: String? = null
    var avatar_frame_svga: String? = null
    var car_cover: String? = null
    var car_svga: String? = null
    var chat_bubble_cover: String? = null
    var chat_bubble_img: String? = null
    var privileges: List<VipPrivilegeItemDto> = emptyList()
    var default_package: VipPackageItemDto? = null
    // A cleared bit marks a defaulted property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // On a repeated name the value is decoded again and the last one wins.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> {
          badge_icon = nullableStringAdapter.fromJson(reader)
          // Bit 0x4 is 1 shl 2, the index of badge_icon; the bit is cleared even when the value
          // read is null.
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          badge_svga = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          avatar_frame_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar_frame_id", "avatar_frame_id",
              reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          car_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("car_id", "car_id",
              reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          chat_bubble_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chat_bubble_id",
              "chat_bubble_id", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          name_color = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          avatar_frame_svga = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          car_cover = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          car_svga = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          chat_bubble_cover = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          chat_bubble_img = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          // A JSON null list throws; only an absent key leaves emptyList.
          privileges = listOfVipPrivilegeItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privileges",
              "privileges", reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          default_package = nullableVipPackageItemDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // id and name own bits 0 and 1 and are never cleared, while bits 2 to 15 clear as their names
    // are read, so all fourteen present gives 0xffff0003. With only sort missing, bit 0x10 stays
    // set, the mask is 0xffff0013 and the reflective path runs.
    if (mask0 == 0xffff0003.toInt()) {
      // Every defaulted property was present, so the primary constructor suffices.
      return VipLevelItemDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          badge_icon = badge_icon,
          badge_svga = badge_svga,
          sort = sort,
          avatar_frame_id = avatar_frame_id,
          car_id = car_id,
          chat_bubble_id = chat_bubble_id,
          name_color = name_color,
          avatar_frame_svga = avatar_frame_svga,
          car_cover = car_cover,
          car_svga = car_svga,
          chat_bubble_cover = chat_bubble_cover,
          chat_bubble_img = chat_bubble_img,
          privileges = privileges,
          default_package = default_package,
      )
    }
    // The parameter types list the sixteen properties in order, then the Int mask and the
    // DefaultConstructorMarker; they must match the data class exactly or the lookup throws.
    val localConstructor: Constructor<VipLevelItemDto> = this.constructorRef
        ?: VipLevelItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, List::class.java, VipPackageItemDto::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Concurrent first calls may each look the constructor up; the last store is kept.
          this.constructorRef = it
        }
    // Each set bit among 2 to 15 makes the constructor replace that argument with its default; the
    // trailing null fills the marker slot.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        badge_icon,
        badge_svga,
        sort,
        avatar_frame_id,
        car_id,
        chat_bubble_id,
        name_color,
        avatar_frame_svga,
        car_cover,
        car_svga,
        chat_bubble_cover,
        chat_bubble_img,
        privileges,
        default_package,
        mask0,
        null,
    )
  }

  /**
   * Writes every property, defaulted ones included, in options order.
   */
  override fun toJson(writer: JsonWriter, value_: VipLevelItemDto?) {
    // Callers holding a nullable value must wrap this adapter in nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("badge_icon")
    // Whether a null is written or dropped together with its name depends on the writer's
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.badge_icon)
    writer.name("badge_svga")
    nullableStringAdapter.toJson(writer, value_.badge_svga)
    writer.name("sort")
    intAdapter.toJson(writer, value_.sort)
    writer.name("avatar_frame_id")
    intAdapter.toJson(writer, value_.avatar_frame_id)
    writer.name("car_id")
    intAdapter.toJson(writer, value_.car_id)
    writer.name("chat_bubble_id")
    intAdapter.toJson(writer, value_.chat_bubble_id)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value_.name_color)
    writer.name("avatar_frame_svga")
    nullableStringAdapter.toJson(writer, value_.avatar_frame_svga)
    writer.name("car_cover")
    nullableStringAdapter.toJson(writer, value_.car_cover)
    writer.name("car_svga")
    nullableStringAdapter.toJson(writer, value_.car_svga)
    writer.name("chat_bubble_cover")
    nullableStringAdapter.toJson(writer, value_.chat_bubble_cover)
    writer.name("chat_bubble_img")
    nullableStringAdapter.toJson(writer, value_.chat_bubble_img)
    writer.name("privileges")
    listOfVipPrivilegeItemDtoAdapter.toJson(writer, value_.privileges)
    writer.name("default_package")
    nullableVipPackageItemDtoAdapter.toJson(writer, value_.default_package)
    writer.endObject()
  }
}
