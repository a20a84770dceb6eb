/*
 * Converts RechargeAgencyFudTransferCreateRequestDto to and from JSON with Moshi. Reading records
 * in a bit mask which optional keys appeared, then builds the object through the plain constructor
 * or through a cached reflective defaults constructor. Writing emits all five keys in a fixed
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeAgencyFudTransferCreateRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RechargeAgencyFudTransferCreateRequestDto>() {
  /**
   * Positions in this list are the indexes that selectName returns to the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("target_user_id",
      "target_agency_code", "amount_cents", "note", "idempotency_key")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "target_user_id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "target_agency_code")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "amount_cents")

  /**
   * Looked up on the first read that needs defaults, then reused; concurrent first reads may each
   * look it up.
   */
  @Volatile
  private var constructorRef: Constructor<RechargeAgencyFudTransferCreateRequestDto>? = null

  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("RechargeAgencyFudTransferCreateRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): RechargeAgencyFudTransferCreateRequestDto {
    var targetUserId: Int? = null
    var targetAgencyCode: String? = null
    var amountCents: Long? = null
    var note: String? = null
    var idempotencyKey: String? = null
    // Each optional key that is read clears the bit at its parameter position (0, 1, 3, 4), even
    // when its value is JSON null, so an explicit null is kept rather than replaced by a default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          targetUserId = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          targetAgencyCode = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        // No mask bit is cleared for amount_cents: an explicit null fails here, and an absent key
        // fails at construction.
        2 -> amountCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount_cents",
            "amount_cents", reader)
        3 -> {
          note = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          idempotencyKey = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe4 has bits 0, 1, 3 and 4 cleared, meaning every optional key was present.
    if (mask == 0xffffffe4.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return RechargeAgencyFudTransferCreateRequestDto(
        amount_cents = amountCents ?: throw Util.missingProperty("amount_cents", "amount_cents",
            reader),
        target_user_id = targetUserId,
        target_agency_code = targetAgencyCode,
        note = note,
        idempotency_key = idempotencyKey
      )
    } else {
      // For JSON with only amount_cents and note, the mask is 0xfffffff7. Bits 0, 1 and 4 stay
      // set, so the defaults constructor uses the declared defaults for those parameters.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: RechargeAgencyFudTransferCreateRequestDto::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          targetUserId,
          targetAgencyCode,
          amountCents ?: throw Util.missingProperty("amount_cents", "amount_cents", reader),
          note,
          idempotencyKey,
          mask,
          null
      )
    }
  }

  /**
   * Null values in nullable fields go to the nullable adapters, so whether they appear depends on
   * the writer's null setting.
   */
  override fun toJson(writer: JsonWriter, value_: RechargeAgencyFudTransferCreateRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target_user_id")
    nullableIntAdapter.toJson(writer, value_.target_user_id)
    writer.name("target_agency_code")
    nullableStringAdapter.toJson(writer, value_.target_agency_code)
    writer.name("amount_cents")
    longAdapter.toJson(writer, value_.amount_cents)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.name("idempotency_key")
    nullableStringAdapter.toJson(writer, value_.idempotency_key)
    writer.endObject()
  }
}
