/*
 * Converts the family membership-state JSON object to and from FamilyMyStateResponseDto with
 * Moshi. fromJson reads keys in any order and matches each one to its index in options. It decodes
 * each value through one of five delegate adapters, each shared by every field of its type, while
 * a bit mask records which of the 19 keys appeared. If all 19 appeared it calls the primary
 * constructor; otherwise it calls the DTO's Kotlin defaults constructor through reflection, cached
 * in constructorRef. toJson writes all 19 keys in a fixed order. The order of options, the
 * when-branch indices, the mask bits and the constructor arguments must all stay aligned.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi is used only at construction, to resolve the delegates once; after that, the only state
 * kept between parses is the cached constructor.
 */
class FamilyMyStateResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FamilyMyStateResponseDto>() {
  /**
   * The index of a name in this list is what selectName returns, so it fixes both the when branch
   * and the mask bit for that key; adding or reordering a name means updating the branch, the bit
   * and the constructor arguments together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("membership_state",
      "family_id", "family_status", "viewer_role", "pending_create_family_id",
      "pending_join_family_id", "pending_join_family_name", "pending_join_request_id",
      "can_create_family", "can_join_family", "can_edit", "can_view_requests",
      "can_view_earnings", "can_claim_earnings", "can_manage_admins", "can_kick_members",
      "can_transfer_ownership", "can_disband", "can_leave")

  /**
   * One delegate per value type serves every field of that type; for example, stringAdapter
   * handles membership_state, family_status and viewer_role.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "membership_state")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "family_id")

  /**
   * Asking for the boxed Integer type yields an adapter that returns null for a JSON null rather
   * than rejecting it, unlike intAdapter, which is built from the primitive class.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "pending_create_family_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "pending_join_family_name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "can_create_family")

  @Volatile
  private var constructorRef: Constructor<FamilyMyStateResponseDto>? = null

  /**
   * Capacity 46 is the exact length: 21 for the prefix, 24 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("FamilyMyStateResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): FamilyMyStateResponseDto {
    var membership_state: String? = null
    // Int and Boolean locals start non-null because, on the reflective path, newInstance unboxes
    // them into primitive int and boolean parameters, where a null would fail.
    var family_id: Int? = 0
    var family_status: String? = null
    var viewer_role: String? = null
    var pending_create_family_id: Int? = null
    var pending_join_family_id: Int? = null
    var pending_join_family_name: String? = null
    var pending_join_request_id: Int? = null
    var can_create_family: Boolean? = false
    var can_join_family: Boolean? = false
    var can_edit: Boolean? = false
    var can_view_requests: Boolean? = false
    var can_view_earnings: Boolean? = false
    var can_claim_earnings: Boolean? = false
    var can_manage_admins: Boolean? = false
    var can_kick_members: Boolean? = false
    var can_transfer_ownership: Boolean? = false
    var can_disband: Boolean? = false
    var can_leave: Boolean? = false
    // Each property that was read clears its bit; set bits tell the constructor to use defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Any key not in options returns -1 and is skipped, so extra fields in the body do not break
      // parsing.
      when (reader.selectName(options)) {
        0 -> {
          // A non-null field rejects an explicit JSON null with an exception instead of leaving
          // the field unset, and the bit is cleared only after a successful read.
          membership_state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "membership_state", "membership_state", reader)
          // A duplicate key overwrites the earlier value and clears the same bit again, so the
          // last occurrence wins.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          family_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("family_id",
              "family_id", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          family_status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "family_status", "family_status", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          viewer_role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("viewer_role",
              "viewer_role", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          // Nullable fields accept JSON null and still clear their bit, so an explicit null
          // reaches the constructor rather than being treated as a missing key.
          pending_create_family_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          pending_join_family_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          pending_join_family_name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          pending_join_request_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          can_create_family = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "can_create_family", "can_create_family", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          can_join_family = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "can_join_family", "can_join_family", reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          can_edit = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("can_edit",
              "can_edit", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          can_view_requests = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "can_view_requests", "can_view_requests", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          can_view_earnings = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "can_view_earnings", "can_view_earnings", reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          can_claim_earnings = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "can_claim_earnings", "can_claim_earnings", reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          can_manage_admins = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "can_manage_admins", "can_manage_admins", reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          can_kick_members = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "can_kick_members", "can_kick_members", reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          can_transfer_ownership = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "can_transfer_ownership", "can_transfer_ownership", reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          can_disband = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "can_disband", "can_disband", reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          can_leave = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("can_leave",
              "can_leave", reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfff80000 has bits 19 to 31 set and bits 0 to 18 clear, so it equals mask0 only when each
    // of the 19 keys was read at least once; for example, a body lacking only can_leave leaves bit
    // 18 set, giving 0xfffc0000, and takes the else branch.
    if (mask0 == 0xfff80000.toInt()) {
      // Every property was present, so the primary constructor can be called directly.
      return FamilyMyStateResponseDto(
          membership_state = membership_state as String,
          family_id = family_id as Int,
          family_status = family_status as String,
          viewer_role = viewer_role as String,
          pending_create_family_id = pending_create_family_id,
          pending_join_family_id = pending_join_family_id,
          pending_join_family_name = pending_join_family_name,
          pending_join_request_id = pending_join_request_id,
          can_create_family = can_create_family as Boolean,
          can_join_family = can_join_family as Boolean,
          can_edit = can_edit as Boolean,
          can_view_requests = can_view_requests as Boolean,
          can_view_earnings = can_view_earnings as Boolean,
          can_claim_earnings = can_claim_earnings as Boolean,
          can_manage_admins = can_manage_admins as Boolean,
          can_kick_members = can_kick_members as Boolean,
          can_transfer_ownership = can_transfer_ownership as Boolean,
          can_disband = can_disband as Boolean,
          can_leave = can_leave as Boolean
      )
    } else {
      // Some properties were missing, so the synthetic defaults constructor fills them in.
      val localConstructor: Constructor<FamilyMyStateResponseDto> = this.constructorRef
          ?: FamilyMyStateResponseDto::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, String::class.java, String::class.java,
              Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
              Int::class.javaObjectType, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The lookup above expects the DTO's 19 parameter types in declaration order, followed by an
      // int mask and the marker type, and getDeclaredConstructor throws NoSuchMethodException if
      // the DTO's parameters stop matching. The arguments here follow that same order, ending with
      // mask0 and null in the marker slot.
      return localConstructor.newInstance(
          membership_state,
          family_id,
          family_status,
          viewer_role,
          pending_create_family_id,
          pending_join_family_id,
          pending_join_family_name,
          pending_join_request_id,
          can_create_family,
          can_join_family,
          can_edit,
          can_view_requests,
          can_view_earnings,
          can_claim_earnings,
          can_manage_admins,
          can_kick_members,
          can_transfer_ownership,
          can_disband,
          can_leave,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected outright; callers that need null support wrap the adapter with
   * nullSafe(). Every key is written on each call, and the nullable fields go through the nullable
   * adapters, so a null value is passed to the writer rather than causing an error.
   */
  override fun toJson(writer: JsonWriter, value_: FamilyMyStateResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("membership_state")
    stringAdapter.toJson(writer, value_.membership_state)
    writer.name("family_id")
    intAdapter.toJson(writer, value_.family_id)
    writer.name("family_status")
    stringAdapter.toJson(writer, value_.family_status)
    writer.name("viewer_role")
    stringAdapter.toJson(writer, value_.viewer_role)
    writer.name("pending_create_family_id")
    nullableIntAdapter.toJson(writer, value_.pending_create_family_id)
    writer.name("pending_join_family_id")
    nullableIntAdapter.toJson(writer, value_.pending_join_family_id)
    writer.name("pending_join_family_name")
    nullableStringAdapter.toJson(writer, value_.pending_join_family_name)
    writer.name("pending_join_request_id")
    nullableIntAdapter.toJson(writer, value_.pending_join_request_id)
    writer.name("can_create_family")
    booleanAdapter.toJson(writer, value_.can_create_family)
    writer.name("can_join_family")
    booleanAdapter.toJson(writer, value_.can_join_family)
    writer.name("can_edit")
    booleanAdapter.toJson(writer, value_.can_edit)
    writer.name("can_view_requests")
    booleanAdapter.toJson(writer, value_.can_view_requests)
    writer.name("can_view_earnings")
    booleanAdapter.toJson(writer, value_.can_view_earnings)
    writer.name("can_claim_earnings")
    booleanAdapter.toJson(writer, value_.can_claim_earnings)
    writer.name("can_manage_admins")
    booleanAdapter.toJson(writer, value_.can_manage_admins)
    writer.name("can_kick_members")
    booleanAdapter.toJson(writer, value_.can_kick_members)
    writer.name("can_transfer_ownership")
    booleanAdapter.toJson(writer, value_.can_transfer_ownership)
    writer.name("can_disband")
    booleanAdapter.toJson(writer, value_.can_disband)
    writer.name("can_leave")
    booleanAdapter.toJson(writer, value_.can_leave)
    writer.endObject()
  }
}
