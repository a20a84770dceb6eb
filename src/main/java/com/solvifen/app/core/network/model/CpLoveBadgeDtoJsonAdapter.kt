/*
 * Reads and writes CpLoveBadgeDto as a JSON object with eight keys. relationship_id,
 * partner_user_id and partner_nick_name must be present and non-null. The other five have declared
 * defaults, and reading each one clears its own bit in mask0. If all five were read, the data
 * class constructor is called directly; otherwise a cached reflective constructor receives mask0,
 * so any unread ones take their defaults. toJson writes every key, passing the two image fields
 * through the nullable adapter, and throws on a null value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CpLoveBadgeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CpLoveBadgeDto>() {
  /**
   * Indices 0 to 7 follow this order, and indices 3 to 7 equal the constructor positions whose
   * mask bits fromJson clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("relationship_id",
      "partner_user_id", "partner_nick_name", "partner_head_image", "partner_avatar_frame_img",
      "current_level", "total_points", "linked_days")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "relationship_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "partner_nick_name")

  /**
   * It reads the same String type as stringAdapter but accepts JSON null, so the two image fields
   * may be null while partner_nick_name may not.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "partner_head_image")

  @Volatile
  private var constructorRef: Constructor<CpLoveBadgeDto>? = null

  /**
   * The capacity 36 is the length of GeneratedJsonAdapter(CpLoveBadgeDto).
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CpLoveBadgeDto").append(')')
    }

  override fun fromJson(reader: JsonReader): CpLoveBadgeDto {
    var relationship_id: Int? = null
    var partner_user_id: Int? = null
    var partner_nick_name: String? = null
    var partner_head_image: String? = null
    var partner_avatar_frame_img: String? = null
    // These zeros reach the object only through the reflective path. There, the bit that is still
    // set makes the constructor use the declared defaults instead, so a missing current_level
    // becomes 1, not 0.
    var current_level: Int? = 0
    var total_points: Int? = 0
    var linked_days: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // The required ids are only checked for JSON null here; a missing key is detected after
          // endObject through missingProperty.
          relationship_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relationship_id",
              "relationship_id", reader)
        }
        1 -> {
          partner_user_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partner_user_id",
              "partner_user_id", reader)
        }
        2 -> {
          partner_nick_name = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("partner_nick_name", "partner_nick_name", reader)
        }
        3 -> {
          partner_head_image = this.nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears bit 3, so it counts as supplied; the resulting
          // value is null either way.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          partner_avatar_frame_img = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          current_level = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("current_level",
              "current_level", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          total_points = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_points",
              "total_points", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          linked_days = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linked_days",
              "linked_days", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Calling skipName and then skipValue discards an unknown key together with its whole
          // value, nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff07 is -1 with bits 3 to 7 (0xf8) cleared, which happens only when all five defaulted
    // keys appeared. For example, omitting linked_days leaves bit 7 set and sends the parse to the
    // else branch.
    if (mask0 == 0xffffff07.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CpLoveBadgeDto(
        relationship_id = relationship_id ?: throw Util.missingProperty("relationship_id",
            "relationship_id", reader),
        partner_user_id = partner_user_id ?: throw Util.missingProperty("partner_user_id",
            "partner_user_id", reader),
        partner_nick_name = partner_nick_name ?:
            throw Util.missingProperty("partner_nick_name", "partner_nick_name", reader),
        partner_head_image = partner_head_image,
        partner_avatar_frame_img = partner_avatar_frame_img,
        current_level = current_level!!,
        total_points = total_points!!,
        linked_days = linked_days!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      return (this.constructorRef ?: run {
        // These parameter types must match the data class properties in order, followed by the Int
        // mask and the marker; null is passed in the marker slot.
        val constructor =
          CpLoveBadgeDto::class.java.getDeclaredConstructor(Integer.TYPE, Integer.TYPE,
              String::class.java, String::class.java, String::class.java, Integer.TYPE, Integer.TYPE,
              Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = constructor
        constructor
      }).newInstance(
        relationship_id ?: throw Util.missingProperty("relationship_id", "relationship_id", reader),
        partner_user_id ?: throw Util.missingProperty("partner_user_id", "partner_user_id", reader),
        partner_nick_name ?:
            throw Util.missingProperty("partner_nick_name", "partner_nick_name", reader),
        partner_head_image,
        partner_avatar_frame_img,
        current_level,
        total_points,
        linked_days,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CpLoveBadgeDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("relationship_id")
    this.intAdapter.toJson(writer, value_.relationship_id)
    writer.name("partner_user_id")
    this.intAdapter.toJson(writer, value_.partner_user_id)
    writer.name("partner_nick_name")
    this.stringAdapter.toJson(writer, value_.partner_nick_name)
    writer.name("partner_head_image")
    this.nullableStringAdapter.toJson(writer, value_.partner_head_image)
    writer.name("partner_avatar_frame_img")
    this.nullableStringAdapter.toJson(writer, value_.partner_avatar_frame_img)
    writer.name("current_level")
    this.intAdapter.toJson(writer, value_.current_level)
    writer.name("total_points")
    this.intAdapter.toJson(writer, value_.total_points)
    writer.name("linked_days")
    this.intAdapter.toJson(writer, value_.linked_days)
    writer.endObject()
  }
}
