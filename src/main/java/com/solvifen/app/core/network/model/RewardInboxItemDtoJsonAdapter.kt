/*
 * Converts RewardInboxItemDto to and from JSON objects with Moshi, mapping 35 snake_case keys
 * one-to-one onto constructor parameters in the same order. Reading stores each key's value in a
 * local variable through a few shared typed adapters, while two bit masks record which parameters
 * with defaults were actually present. When every defaulted parameter was seen, the constructor is
 * called directly. Otherwise a reflected synthetic constructor is called with the masks, so the
 * class's own defaults fill the gaps, and that constructor is cached after the first lookup.
 * Writing emits all 35 keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Uses the Moshi instance only to look up the field adapters once, at construction. Apart from the
 * cached constructor, the adapter keeps no state between calls.
 */
@Suppress("UNCHECKED_CAST")
public class RewardInboxItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RewardInboxItemDto>() {
  /**
   * The key order here fixes the index that selectName returns. That index is also the mask bit
   * number and the constructor position in fromJson, so inserting a key shifts all three.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "asset_type", "asset_ref_id",
      "duration_days", "display_name", "preview_image", "animation", "asset_image", "extras",
      "name_style", "id_style", "status", "source_type", "granted_at", "expires_at",
      "granted_by_admin_id", "granted_by_user_id", "granted_by_user_nickname",
      "granted_by_user_avatar", "is_pending", "is_terminal", "is_informational",
      "special_id_grant_mode", "special_id_prefix_mode", "special_id_charset_policy",
      "special_id_direct_code", "consumed_at", "consumed_target_user_id",
      "consumed_target_user_nickname", "outcome", "outcome_until", "state", "is_new", "removes_at",
      "goes_to_management")

  /**
   * One adapter per Kotlin type is shared by every field of that type, and each field's own null
   * handling is done by its caller in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "asset_type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "display_name")

  /**
   * Decodes extras as a string-keyed map of arbitrary JSON values. With Moshi's built-in handling
   * of Any, nested numbers arrive as Double.
   */
  private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "extras")

  private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> =
      moshi.adapter(NameStyleDto::class.java, emptySet(), "name_style")

  private val nullableIdStyleDtoAdapter: JsonAdapter<IdStyleDto?> = moshi.adapter(IdStyleDto::class.java,
      emptySet(), "id_style")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_pending")

  @Volatile
  private var constructorRef: Constructor<RewardInboxItemDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RewardInboxItemDto").append(')') }

  /**
   * Reads one JSON object and builds the DTO. When a key repeats, the last value wins. Unknown
   * keys are skipped, and a JSON null for a non-null field throws through unexpectedNull. A
   * required field that is absent throws through missingProperty, but only after the whole object
   * has been consumed.
   */
  override fun fromJson(reader: JsonReader): RewardInboxItemDto {
    // Required parameters start as null so that an absent key can be detected at construction.
    var id: Int? = null
    var asset_type: String? = null
    var asset_ref_id: Int? = null
    // Defaulted primitive parameters start at 0 or false rather than null because the synthetic
    // constructor takes primitives. These placeholders are ignored whenever the matching mask bit
    // stays set.
    var duration_days: Int? = 0
    var display_name: String? = null
    var preview_image: String? = null
    var animation: String? = null
    var asset_image: String? = null
    var extras: Map<String, Any?>? = null
    var name_style: NameStyleDto? = null
    var id_style: IdStyleDto? = null
    var status: String? = null
    var source_type: String? = null
    var granted_at: Int? = null
    var expires_at: Int? = 0
    var granted_by_admin_id: Int? = 0
    var granted_by_user_id: Int? = 0
    var granted_by_user_nickname: String? = null
    var granted_by_user_avatar: String? = null
    var is_pending: Boolean? = false
    var is_terminal: Boolean? = false
    var is_informational: Boolean? = false
    var special_id_grant_mode: String? = null
    var special_id_prefix_mode: String? = null
    var special_id_charset_policy: String? = null
    var special_id_direct_code: String? = null
    var consumed_at: Int? = 0
    var consumed_target_user_id: Int? = 0
    var consumed_target_user_nickname: String? = null
    var outcome: String? = null
    var outcome_until: Int? = 0
    var state: String? = null
    var is_new: Boolean? = false
    var removes_at: Int? = 0
    var goes_to_management: Boolean? = false
    // A set bit means "not provided". Bit n of mask0 stands for parameter n, and bit n of mask1
    // for parameter 32 + n. Reading a defaulted field clears its bit, while the bits of the
    // required parameters 0, 1, 2, 11, 12 and 13 are never cleared.
    var mask0 = -1
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the key against the prebuilt options and returns its index, or -1 for a
      // name not in the list.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
        0 -> {
          // id is required and has no default, so no mask bit changes; its presence is checked
          // later by the null test at the constructor call.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          asset_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asset_type",
              "asset_type", reader)
        }
        2 -> {
          asset_ref_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asset_ref_id",
              "asset_ref_id", reader)
        }
        3 -> {
          duration_days = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration_days",
              "duration_days", reader)
          // Clearing bit 3 marks duration_days as supplied, so its parsed value is used instead of
          // the class default.
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          // A JSON null here is kept as null and still clears the bit. An explicit null therefore
          // overrides any default, unlike an absent key.
          display_name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          preview_image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          animation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          asset_image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          extras = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          name_style = nullableNameStyleDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          id_style = nullableIdStyleDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          // status has no mask bit, so it is required, and the later missingProperty check rejects
          // an object that lacks it.
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        12 -> {
          source_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source_type",
              "source_type", reader)
        }
        13 -> {
          granted_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("granted_at",
              "granted_at", reader)
        }
        14 -> {
          expires_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_at",
              "expires_at", reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          granted_by_admin_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "granted_by_admin_id", "granted_by_admin_id", reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          granted_by_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "granted_by_user_id", "granted_by_user_id", reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          granted_by_user_nickname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          granted_by_user_avatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          // Defaulted booleans may be omitted, but an explicit JSON null for them throws.
          is_pending = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_pending",
              "is_pending", reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          is_terminal = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_terminal",
              "is_terminal", reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          is_informational = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "is_informational", "is_informational", reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          special_id_grant_mode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
        23 -> {
          special_id_prefix_mode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 23).inv()
        }
        24 -> {
          special_id_charset_policy = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 24).inv()
        }
        25 -> {
          special_id_direct_code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 25).inv()
        }
        26 -> {
          consumed_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("consumed_at",
              "consumed_at", reader)
          mask0 = mask0 and (1 shl 26).inv()
        }
        27 -> {
          consumed_target_user_id = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("consumed_target_user_id", "consumed_target_user_id",
              reader)
          mask0 = mask0 and (1 shl 27).inv()
        }
        28 -> {
          consumed_target_user_nickname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 28).inv()
        }
        29 -> {
          // outcome's local is String?, but it is read as non-null. Because of the throw, a
          // cleared bit 29 always comes with a non-null value, which the !! in the direct path
          // relies on.
          outcome = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outcome", "outcome",
              reader)
          mask0 = mask0 and (1 shl 29).inv()
        }
        30 -> {
          outcome_until = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outcome_until",
              "outcome_until", reader)
          mask0 = mask0 and (1 shl 30).inv()
        }
        31 -> {
          state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
              reader)
          // 1 shl 31 is the sign bit (Int.MIN_VALUE), and clearing it works like clearing any
          // other bit.
          mask0 = mask0 and (1 shl 31).inv()
        }
        32 -> {
          is_new = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_new", "is_new",
              reader)
          // Parameter 32 does not fit in the 32-bit mask0, so is_new uses bit 0 of mask1.
          mask1 = mask1 and (1 shl 0).inv()
        }
        33 -> {
          removes_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("removes_at",
              "removes_at", reader)
          mask1 = mask1 and (1 shl 1).inv()
        }
        34 -> {
          goes_to_management = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("goes_to_management", "goes_to_management", reader)
          mask1 = mask1 and (1 shl 2).inv()
        }
        else -> {}
      }
    }
    reader.endObject()
    // 0x00003807 has only bits 0, 1, 2, 11, 12 and 13 set, and 0xfffffff8 has only its low three
    // bits clear, so equality means every defaulted field was read. That is also why each !! below
    // cannot fail. For example, an object missing only duration_days leaves mask0 at 0x0000380F,
    // which fails the test and takes the reflective path.
    if (mask0 == 0x00003807 && mask1 == 0xfffffff8.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      return RewardInboxItemDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        asset_type = asset_type ?: throw Util.missingProperty("asset_type", "asset_type", reader),
        asset_ref_id = asset_ref_id ?: throw Util.missingProperty("asset_ref_id", "asset_ref_id",
            reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        source_type = source_type ?: throw Util.missingProperty("source_type", "source_type",
            reader),
        granted_at = granted_at ?: throw Util.missingProperty("granted_at", "granted_at", reader),
        duration_days = duration_days!!,
        display_name = display_name,
        preview_image = preview_image,
        animation = animation,
        asset_image = asset_image,
        extras = extras,
        name_style = name_style,
        id_style = id_style,
        expires_at = expires_at!!,
        granted_by_admin_id = granted_by_admin_id!!,
        granted_by_user_id = granted_by_user_id!!,
        granted_by_user_nickname = granted_by_user_nickname,
        granted_by_user_avatar = granted_by_user_avatar,
        is_pending = is_pending!!,
        is_terminal = is_terminal!!,
        is_informational = is_informational!!,
        special_id_grant_mode = special_id_grant_mode,
        special_id_prefix_mode = special_id_prefix_mode,
        special_id_charset_policy = special_id_charset_policy,
        special_id_direct_code = special_id_direct_code,
        consumed_at = consumed_at!!,
        consumed_target_user_id = consumed_target_user_id!!,
        consumed_target_user_nickname = consumed_target_user_nickname,
        outcome = outcome!!,
        outcome_until = outcome_until!!,
        state = state!!,
        is_new = is_new!!,
        removes_at = removes_at!!,
        goes_to_management = goes_to_management!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<RewardInboxItemDto> = this.constructorRef ?: RewardInboxItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, Map::class.java, NameStyleDto::class.java, IdStyleDto::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The required fields still throw missingProperty before the call. The two masks tell the
      // synthetic constructor which parameters to replace with the class defaults, and the final
      // null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          asset_type ?: throw Util.missingProperty("asset_type", "asset_type", reader),
          asset_ref_id ?: throw Util.missingProperty("asset_ref_id", "asset_ref_id", reader),
          duration_days,
          display_name,
          preview_image,
          animation,
          asset_image,
          extras,
          name_style,
          id_style,
          status ?: throw Util.missingProperty("status", "status", reader),
          source_type ?: throw Util.missingProperty("source_type", "source_type", reader),
          granted_at ?: throw Util.missingProperty("granted_at", "granted_at", reader),
          expires_at,
          granted_by_admin_id,
          granted_by_user_id,
          granted_by_user_nickname,
          granted_by_user_avatar,
          is_pending,
          is_terminal,
          is_informational,
          special_id_grant_mode,
          special_id_prefix_mode,
          special_id_charset_policy,
          special_id_direct_code,
          consumed_at,
          consumed_target_user_id,
          consumed_target_user_nickname,
          outcome,
          outcome_until,
          state,
          is_new,
          removes_at,
          goes_to_management,
          mask0,
          mask1,
          null,
      )
    }
  }

  /**
   * Writes every property in the same order as the options keys, sending nullable properties
   * through the nullable adapters. The DTO itself must not be null.
   */
  override fun toJson(writer: JsonWriter, value_: RewardInboxItemDto?) {
    if (value_ == null) {
      // Callers that need null support wrap this adapter with nullSafe(), which handles null
      // before this method runs.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("asset_type")
    stringAdapter.toJson(writer, value_.asset_type)
    writer.name("asset_ref_id")
    intAdapter.toJson(writer, value_.asset_ref_id)
    writer.name("duration_days")
    intAdapter.toJson(writer, value_.duration_days)
    writer.name("display_name")
    nullableStringAdapter.toJson(writer, value_.display_name)
    writer.name("preview_image")
    nullableStringAdapter.toJson(writer, value_.preview_image)
    writer.name("animation")
    nullableStringAdapter.toJson(writer, value_.animation)
    writer.name("asset_image")
    nullableStringAdapter.toJson(writer, value_.asset_image)
    writer.name("extras")
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.extras)
    writer.name("name_style")
    nullableNameStyleDtoAdapter.toJson(writer, value_.name_style)
    writer.name("id_style")
    nullableIdStyleDtoAdapter.toJson(writer, value_.id_style)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("source_type")
    stringAdapter.toJson(writer, value_.source_type)
    writer.name("granted_at")
    intAdapter.toJson(writer, value_.granted_at)
    writer.name("expires_at")
    intAdapter.toJson(writer, value_.expires_at)
    writer.name("granted_by_admin_id")
    intAdapter.toJson(writer, value_.granted_by_admin_id)
    writer.name("granted_by_user_id")
    intAdapter.toJson(writer, value_.granted_by_user_id)
    writer.name("granted_by_user_nickname")
    nullableStringAdapter.toJson(writer, value_.granted_by_user_nickname)
    writer.name("granted_by_user_avatar")
    nullableStringAdapter.toJson(writer, value_.granted_by_user_avatar)
    writer.name("is_pending")
    booleanAdapter.toJson(writer, value_.is_pending)
    writer.name("is_terminal")
    booleanAdapter.toJson(writer, value_.is_terminal)
    writer.name("is_informational")
    booleanAdapter.toJson(writer, value_.is_informational)
    writer.name("special_id_grant_mode")
    nullableStringAdapter.toJson(writer, value_.special_id_grant_mode)
    writer.name("special_id_prefix_mode")
    nullableStringAdapter.toJson(writer, value_.special_id_prefix_mode)
    writer.name("special_id_charset_policy")
    nullableStringAdapter.toJson(writer, value_.special_id_charset_policy)
    writer.name("special_id_direct_code")
    nullableStringAdapter.toJson(writer, value_.special_id_direct_code)
    writer.name("consumed_at")
    intAdapter.toJson(writer, value_.consumed_at)
    writer.name("consumed_target_user_id")
    intAdapter.toJson(writer, value_.consumed_target_user_id)
    writer.name("consumed_target_user_nickname")
    nullableStringAdapter.toJson(writer, value_.consumed_target_user_nickname)
    writer.name("outcome")
    stringAdapter.toJson(writer, value_.outcome)
    writer.name("outcome_until")
    intAdapter.toJson(writer, value_.outcome_until)
    writer.name("state")
    stringAdapter.toJson(writer, value_.state)
    writer.name("is_new")
    booleanAdapter.toJson(writer, value_.is_new)
    writer.name("removes_at")
    intAdapter.toJson(writer, value_.removes_at)
    writer.name("goes_to_management")
    booleanAdapter.toJson(writer, value_.goes_to_management)
    writer.endObject()
  }
}
