/*
 * Converts between JSON objects and RechargeAgencyLedgerItemDto with Moshi, mapping sixteen
 * snake_case keys onto constructor parameters of the same names. fromJson reads the keys in any
 * order into local variables. A bit mask records which of the seven optional fields,
 * idempotency_key through user_avatar, were present, and that decides whether the object is built
 * through the ordinary constructor or through a cached reflective defaults constructor. toJson
 * writes the same sixteen keys back in a fixed order, using the same per-type adapters that were
 * taken from the Moshi instance when this adapter was created.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RechargeAgencyLedgerItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RechargeAgencyLedgerItemDto>() {
  /**
   * The order of names here fixes the indices that selectName returns, so the branches in fromJson
   * and the mask bits must stay numbered to match. Adding or reordering a name means renumbering
   * both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "currency", "direction",
      "amount", "available_after", "frozen_after", "reference_type", "reference_id",
      "idempotency_key", "note", "meta", "user_id", "user_nick_name", "user_display_id",
      "user_avatar", "created_at")

  /**
   * Requested as the primitive long type and shared by the five required numeric fields: id,
   * amount, available_after, frozen_after and created_at.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "currency")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "idempotency_key")

  private val nullableRechargeAgencyLedgerMetaDtoAdapter:
      JsonAdapter<RechargeAgencyLedgerMetaDto?> =
      moshi.adapter(RechargeAgencyLedgerMetaDto::class.java, emptySet(), "meta")

  /**
   * Uses the boxed Integer type rather than the primitive one, so user_id can be read as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "user_id")

  /**
   * Caches the defaults constructor found by reflection. It stays null until fromJson first meets
   * input with an absent optional key, and the volatile field lets later calls on other threads
   * reuse the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RechargeAgencyLedgerItemDto>? = null

  /**
   * Capacity 49 is the exact length of the result: 21 characters for the prefix, 27 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RechargeAgencyLedgerItemDto").append(')') }

  override fun fromJson(reader: JsonReader): RechargeAgencyLedgerItemDto {
    var id: Long? = null
    var currency: String? = null
    var direction: String? = null
    var amount: Long? = null
    var availableAfter: Long? = null
    var frozenAfter: Long? = null
    var referenceType: String? = null
    var referenceId: String? = null
    var idempotencyKey: String? = null
    var note: String? = null
    var meta: RechargeAgencyLedgerMetaDto? = null
    var userId: Int? = null
    var userNickName: String? = null
    var userDisplayId: String? = null
    var userAvatar: String? = null
    var createdAt: Long? = null
    // Every bit starts set. Bits 8 to 14 line up with parameters idempotency_key through
    // user_avatar and are cleared when that key is read, even when its value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key occurs twice, the later value wins, because each branch simply reassigns its
      // local.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a required field fails here with unexpectedNull. That is a
          // different error from the missingProperty raised after the loop when the key is absent
          // altogether.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency",
              "currency", reader)
        }
        2 -> {
          direction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("direction",
              "direction", reader)
        }
        3 -> {
          amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount",
              reader)
        }
        4 -> {
          availableAfter = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("available_after",
              "available_after", reader)
        }
        5 -> {
          frozenAfter = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frozen_after",
              "frozen_after", reader)
        }
        6 -> {
          referenceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference_type",
              "reference_type", reader)
        }
        7 -> {
          referenceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference_id",
              "reference_id", reader)
        }
        8 -> {
          idempotencyKey = nullableStringAdapter.fromJson(reader)
          // 0xfffffeff clears bit 8, which marks idempotency_key as supplied, so an explicit null
          // is kept instead of being replaced by the constructor default.
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          note = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          meta = nullableRechargeAgencyLedgerMetaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          userId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          userNickName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          userDisplayId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          userAvatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at",
              "created_at", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffff80ff is -1 with bits 8 to 14 cleared, so this check passes only when all seven
    // optional keys appeared in the input. In that case no defaults are needed and the ordinary
    // constructor runs directly.
    @Suppress("UNCHECKED_CAST")
    if (mask0 == 0xffff80ff.toInt()) {
      return RechargeAgencyLedgerItemDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
        direction = direction ?: throw Util.missingProperty("direction", "direction", reader),
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        available_after = availableAfter ?: throw Util.missingProperty("available_after",
            "available_after", reader),
        frozen_after = frozenAfter ?: throw Util.missingProperty("frozen_after", "frozen_after",
            reader),
        reference_type = referenceType ?: throw Util.missingProperty("reference_type",
            "reference_type", reader),
        reference_id = referenceId ?: throw Util.missingProperty("reference_id", "reference_id",
            reader),
        idempotency_key = idempotencyKey,
        note = note,
        meta = meta,
        user_id = userId,
        user_nick_name = userNickName,
        user_display_id = userDisplayId,
        user_avatar = userAvatar,
        created_at = createdAt ?: throw Util.missingProperty("created_at", "created_at", reader),
      )
    } else {
      // In every other case the Kotlin defaults constructor is used: it takes the sixteen values,
      // the mask as an int and a marker, and substitutes the declared default for each parameter
      // whose bit is still set. For example, with only note absent, mask0 is 0xffff82ff, bit 9
      // stays set, and note receives its default.
      val localConstructor: Constructor<RechargeAgencyLedgerItemDto> = this.constructorRef ?:
          RechargeAgencyLedgerItemDto::class.java.getDeclaredConstructor(Long::class.java,
          String::class.java, String::class.java, Long::class.java, Long::class.java, Long::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          RechargeAgencyLedgerMetaDto::class.java, Int::class.javaObjectType, String::class.java,
          String::class.java, String::class.java, Long::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required fields are checked again here, so a missing required key fails with
      // missingProperty before any reflective call. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          currency ?: throw Util.missingProperty("currency", "currency", reader),
          direction ?: throw Util.missingProperty("direction", "direction", reader),
          amount ?: throw Util.missingProperty("amount", "amount", reader),
          availableAfter ?: throw Util.missingProperty("available_after", "available_after", reader),
          frozenAfter ?: throw Util.missingProperty("frozen_after", "frozen_after", reader),
          referenceType ?: throw Util.missingProperty("reference_type", "reference_type", reader),
          referenceId ?: throw Util.missingProperty("reference_id", "reference_id", reader),
          idempotencyKey,
          note,
          meta,
          userId,
          userNickName,
          userDisplayId,
          userAvatar,
          createdAt ?: throw Util.missingProperty("created_at", "created_at", reader),
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected instead of being written as JSON null. Callers that need null output
   * have to wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: RechargeAgencyLedgerItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All sixteen keys are always emitted in this fixed order, regardless of the order they were
    // read in.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("currency")
    stringAdapter.toJson(writer, value_.currency)
    writer.name("direction")
    stringAdapter.toJson(writer, value_.direction)
    writer.name("amount")
    longAdapter.toJson(writer, value_.amount)
    writer.name("available_after")
    longAdapter.toJson(writer, value_.available_after)
    writer.name("frozen_after")
    longAdapter.toJson(writer, value_.frozen_after)
    writer.name("reference_type")
    stringAdapter.toJson(writer, value_.reference_type)
    writer.name("reference_id")
    stringAdapter.toJson(writer, value_.reference_id)
    writer.name("idempotency_key")
    nullableStringAdapter.toJson(writer, value_.idempotency_key)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.name("meta")
    nullableRechargeAgencyLedgerMetaDtoAdapter.toJson(writer, value_.meta)
    writer.name("user_id")
    nullableIntAdapter.toJson(writer, value_.user_id)
    writer.name("user_nick_name")
    nullableStringAdapter.toJson(writer, value_.user_nick_name)
    writer.name("user_display_id")
    nullableStringAdapter.toJson(writer, value_.user_display_id)
    writer.name("user_avatar")
    nullableStringAdapter.toJson(writer, value_.user_avatar)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.created_at)
    writer.endObject()
  }
}
