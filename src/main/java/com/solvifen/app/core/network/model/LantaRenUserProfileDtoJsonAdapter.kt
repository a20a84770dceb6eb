/*
 * Converts LantaRenUserProfileDto to and from a JSON object with ten keys, handing each value to a
 * Moshi adapter obtained once in the constructor. fromJson fills local variables while scanning
 * keys and records in a bit mask which avatar frame keys were seen. It then picks either the
 * primary constructor or a default-argument constructor that is found by reflection and cached in
 * constructorRef. Missing or explicitly null required values throw exceptions built by Moshi's
 * Util, and unknown keys are skipped. toJson writes every property back in the same fixed key
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for LantaRenUserProfileDto; reads and writes the ten snake_case keys listed in
 * options, in that order.
 */
class LantaRenUserProfileDtoJsonAdapter(moshi: Moshi) :
  JsonAdapter<LantaRenUserProfileDto>() {
  /**
   * The index of each name here is the value selectName returns, so the when branches in fromJson
   * depend on this order; reordering the names means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user", "avatar_frame_id",
      "avatar_frame_img", "viewer_role", "is_room_host", "is_room_admin", "has_blocked",
      "is_blocked_by_target", "actions", "unseen_visitors")

  private val audienceUserProfileDtoAdapter: JsonAdapter<AudienceUserProfileDto> =
      moshi.adapter(AudienceUserProfileDto::class.java, emptySet(), "user")

  /**
   * Shared by avatar_frame_id and unseen_visitors; the boxed Int class lets it produce null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "avatar_frame_id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "avatar_frame_img")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "viewer_role")

  /**
   * One adapter serves all four boolean keys.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_room_host")

  private val lantaRenUserActionsDtoAdapter: JsonAdapter<LantaRenUserActionsDto> =
      moshi.adapter(LantaRenUserActionsDto::class.java, emptySet(), "actions")

  /**
   * Default-argument constructor, looked up by reflection on the first fromJson that needs it and
   * reused afterwards; volatile makes the cached reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<LantaRenUserProfileDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("LantaRenUserProfileDto").append(')')
      }

  override fun fromJson(reader: JsonReader): LantaRenUserProfileDto {
      var user: AudienceUserProfileDto? = null
      var avatar_frame_id: Int? = null
      var avatar_frame_img: String? = null
      var viewer_role: String? = null
      var is_room_host: Boolean? = null
      var is_room_admin: Boolean? = null
      var has_blocked: Boolean? = null
      var is_blocked_by_target: Boolean? = null
      var actions: LantaRenUserActionsDto? = null
      var unseen_visitors: Int? = null
      // All bits start set, and a cleared bit means the matching constructor parameter was read
      // from JSON; only bits 1 and 2, for avatar_frame_id and avatar_frame_img, are ever cleared.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        // A repeated key overwrites the earlier value; -1 means the name is not in options.
        when (reader.selectName(options)) {
          0 -> {
              user = audienceUserProfileDtoAdapter.fromJson(reader)
              if (user == null) {
                  throw Util.unexpectedNull("user", "user", reader)
              }
            }
          1 -> {
              avatar_frame_id = nullableIntAdapter.fromJson(reader)
              // The bit is cleared even when the JSON value is null, since an explicit null still
              // counts as supplied.
              mask0 = mask0 and 0xfffffffd.toInt()
            }
          2 -> {
              avatar_frame_img = nullableStringAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffb.toInt()
            }
          3 -> {
              viewer_role = stringAdapter.fromJson(reader)
              if (viewer_role == null) {
                  throw Util.unexpectedNull("viewer_role", "viewer_role", reader)
              }
            }
          4 -> {
              is_room_host = booleanAdapter.fromJson(reader)
              if (is_room_host == null) {
                  throw Util.unexpectedNull("is_room_host", "is_room_host", reader)
              }
            }
          5 -> {
              is_room_admin = booleanAdapter.fromJson(reader)
              if (is_room_admin == null) {
                  throw Util.unexpectedNull("is_room_admin", "is_room_admin", reader)
              }
            }
          6 -> {
              has_blocked = booleanAdapter.fromJson(reader)
              if (has_blocked == null) {
                  throw Util.unexpectedNull("has_blocked", "has_blocked", reader)
              }
            }
          7 -> {
              is_blocked_by_target = booleanAdapter.fromJson(reader)
              if (is_blocked_by_target == null) {
                  throw Util.unexpectedNull("is_blocked_by_target", "is_blocked_by_target",
                      reader)
              }
            }
          8 -> {
              actions = lantaRenUserActionsDtoAdapter.fromJson(reader)
              if (actions == null) {
                  throw Util.unexpectedNull("actions", "actions", reader)
              }
            }
          9 -> {
              // Clears no mask bit, so an absent key and an explicit null both pass null to the
              // constructor.
              unseen_visitors = nullableIntAdapter.fromJson(reader)
            }
          -1 -> {
              reader.skipName()
              reader.skipValue()
            }
        }
      }
      reader.endObject()
      // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both avatar frame keys were present,
      // so no defaults are needed and the primary constructor runs. Example: with only
      // avatar_frame_id present, mask0 is 0xfffffffd, the check fails, and the else branch lets
      // the constructor fill avatar_frame_img from its default.
      if (mask0 == 0xfffffff9.toInt()) {
        // Required values whose keys never appeared are still null here and throw missingProperty.
        return LantaRenUserProfileDto(user ?: throw Util.missingProperty("user", "user", reader),
            avatar_frame_id, avatar_frame_img, viewer_role ?:
            throw Util.missingProperty("viewer_role", "viewer_role", reader), is_room_host ?:
            throw Util.missingProperty("is_room_host", "is_room_host", reader), is_room_admin ?:
            throw Util.missingProperty("is_room_admin", "is_room_admin", reader), has_blocked ?:
            throw Util.missingProperty("has_blocked", "has_blocked", reader), is_blocked_by_target
            ?: throw Util.missingProperty("is_blocked_by_target", "is_blocked_by_target", reader),
            actions ?: throw Util.missingProperty("actions", "actions", reader), unseen_visitors)
      } else {
        // The parameter types must match the Kotlin synthetic constructor: the ten properties,
        // then an Int mask, then the DefaultConstructorMarker. The primitive boolean class is used
        // because those four properties are non-null Booleans.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<LantaRenUserProfileDto> =
            this.constructorRef ?: LantaRenUserProfileDto::class.java.getDeclaredConstructor(
            AudienceUserProfileDto::class.java, Int::class.javaObjectType, String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            LantaRenUserActionsDto::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // mask0 tells the synthetic constructor which parameters to replace with their defaults;
        // the trailing null fills the marker slot.
        return localConstructor.newInstance(user ?: throw Util.missingProperty("user", "user",
            reader), avatar_frame_id, avatar_frame_img, viewer_role ?:
            throw Util.missingProperty("viewer_role", "viewer_role", reader), is_room_host ?:
            throw Util.missingProperty("is_room_host", "is_room_host", reader), is_room_admin ?:
            throw Util.missingProperty("is_room_admin", "is_room_admin", reader), has_blocked ?:
            throw Util.missingProperty("has_blocked", "has_blocked", reader), is_blocked_by_target
            ?: throw Util.missingProperty("is_blocked_by_target", "is_blocked_by_target", reader),
            actions ?: throw Util.missingProperty("actions", "actions", reader), unseen_visitors,
            mask0, null)
      }
    }

  /**
   * Throws on a null value rather than writing JSON null; callers that want null output wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: LantaRenUserProfileDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    audienceUserProfileDtoAdapter.toJson(writer, value_.user)
    writer.name("avatar_frame_id")
    nullableIntAdapter.toJson(writer, value_.avatar_frame_id)
    writer.name("avatar_frame_img")
    nullableStringAdapter.toJson(writer, value_.avatar_frame_img)
    writer.name("viewer_role")
    stringAdapter.toJson(writer, value_.viewer_role)
    writer.name("is_room_host")
    booleanAdapter.toJson(writer, value_.is_room_host)
    writer.name("is_room_admin")
    booleanAdapter.toJson(writer, value_.is_room_admin)
    writer.name("has_blocked")
    booleanAdapter.toJson(writer, value_.has_blocked)
    writer.name("is_blocked_by_target")
    booleanAdapter.toJson(writer, value_.is_blocked_by_target)
    writer.name("actions")
    lantaRenUserActionsDtoAdapter.toJson(writer, value_.actions)
    writer.name("unseen_visitors")
    nullableIntAdapter.toJson(writer, value_.unseen_visitors)
    writer.endObject()
  }
}
