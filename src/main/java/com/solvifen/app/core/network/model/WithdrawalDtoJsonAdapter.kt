/*
 * Converts WithdrawalDto objects to and from JSON objects with snake_case keys, looking up one
 * Moshi adapter per value kind in the constructor and reusing it on every call. fromJson reads
 * keys in any order into nullable locals and records in a bit mask which of the eight optional
 * fields appeared. Once the object closes, it calls the plain constructor if all eight appeared,
 * and otherwise calls a defaults constructor found by reflection and cached in constructorRef.
 * toJson writes all eighteen keys back in a fixed order. Ten fields are required: a JSON null for
 * one fails while reading, and an absent one fails after the object ends.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Takes the Moshi instance only to look up field adapters; apart from the cached constructor it
 * keeps no state between calls, so one instance can decode many objects.
 */
class WithdrawalDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WithdrawalDto>() {
  @Volatile
  private var constructorRef: Constructor<WithdrawalDto>? = null

  /**
   * The index of each name here is what selectName returns, so this order must match the branch
   * numbers in fromJson; adding or moving a key means renumbering those branches and the mask
   * bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "reference", "user_id",
      "amount_cents", "fee_cents", "total_debit_cents", "country_code", "method_code", "status",
      "created_at", "updated_at", "approved_at", "rejected_at", "confirmed_at", "requester_note",
      "rejection_reason", "confirmation_note", "payout_reference")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "reference")

  /**
   * Uses the primitive long type because createdAt is non-null, while nullableLongAdapter below
   * uses the boxed Long so that a JSON null can decode to null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "createdAt")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "updatedAt")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "requesterNote")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WithdrawalDto").append(')') }

  override fun fromJson(reader: JsonReader): WithdrawalDto {
    // Every local starts null and stays null until its key is read; a key that appears twice is
    // overwritten by its later value.
    var id: Int? = null
    var reference: String? = null
    var userId: Int? = null
    var amountCents: Int? = null
    var feeCents: Int? = null
    var totalDebitCents: Int? = null
    var countryCode: String? = null
    var methodCode: String? = null
    var status: String? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var approvedAt: Long? = null
    var rejectedAt: Long? = null
    var confirmedAt: Long? = null
    var requesterNote: String? = null
    var rejectionReason: String? = null
    var confirmationNote: String? = null
    var payoutReference: String? = null
    // Starts with every bit set; each optional key that is read clears the bit at its constructor
    // parameter position (updated_at clears bit 10, payout_reference bit 17), so a bit still set
    // marks a parameter left to its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key throws here, naming both the property and the
        // JSON key, before the rest of the object is read.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> reference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference",
            "reference", reader)
        2 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id",
            reader)
        3 -> amountCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amountCents",
            "amount_cents", reader)
        4 -> feeCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feeCents",
            "fee_cents", reader)
        5 -> totalDebitCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "totalDebitCents", "total_debit_cents", reader)
        6 -> countryCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countryCode",
            "country_code", reader)
        7 -> methodCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("methodCode",
            "method_code", reader)
        8 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        9 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
            "created_at", reader)
        10 -> {
          // A present key clears its bit even when its value is JSON null, so an explicit null
          // reaches the constructor instead of the field's default.
          updatedAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          approvedAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          rejectedAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          confirmedAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          requesterNote = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          rejectionReason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          confirmationNote = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          payoutReference = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader positioned on the next key, so
          // keys not in options are ignored rather than failing.
          reader.skipValue()
        }
      }
    }
    // endObject runs before any required-field check, so a missing property is reported only after
    // the whole object has been consumed.
    reader.endObject()
    // 0xfffc03ff is -1 with bits 10 to 17 cleared, meaning all eight optional keys were read. For
    // example, if only approved_at is absent, bit 11 stays set, mask0 ends as 0xfffc0bff, and
    // decoding takes the reflective branch below.
    if (mask0 == 0xfffc03ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WithdrawalDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        reference = reference ?: throw Util.missingProperty("reference", "reference", reader),
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
        amountCents = amountCents ?: throw Util.missingProperty("amountCents", "amount_cents",
            reader),
        feeCents = feeCents ?: throw Util.missingProperty("feeCents", "fee_cents", reader),
        totalDebitCents = totalDebitCents ?: throw Util.missingProperty("totalDebitCents",
            "total_debit_cents", reader),
        countryCode = countryCode ?: throw Util.missingProperty("countryCode", "country_code",
            reader),
        methodCode = methodCode ?: throw Util.missingProperty("methodCode", "method_code", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
        updatedAt = updatedAt,
        approvedAt = approvedAt,
        rejectedAt = rejectedAt,
        confirmedAt = confirmedAt,
        requesterNote = requesterNote,
        rejectionReason = rejectionReason,
        confirmationNote = confirmationNote,
        payoutReference = payoutReference
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WithdrawalDto> = this.constructorRef ?:
          WithdrawalDto::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          Int::class.java, Int::class.java, Int::class.java, Int::class.java, String::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
          Long::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the constructor's parameter order, then mask0 tells it which optional
      // parameters to replace with their defaults, and the trailing null fills the marker
      // parameter; a missing required field still throws while the arguments are built, before any
      // call.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          reference ?: throw Util.missingProperty("reference", "reference", reader),
          userId ?: throw Util.missingProperty("userId", "user_id", reader),
          amountCents ?: throw Util.missingProperty("amountCents", "amount_cents", reader),
          feeCents ?: throw Util.missingProperty("feeCents", "fee_cents", reader),
          totalDebitCents ?: throw Util.missingProperty("totalDebitCents", "total_debit_cents",
              reader),
          countryCode ?: throw Util.missingProperty("countryCode", "country_code", reader),
          methodCode ?: throw Util.missingProperty("methodCode", "method_code", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
          updatedAt,
          approvedAt,
          rejectedAt,
          confirmedAt,
          requesterNote,
          rejectionReason,
          confirmationNote,
          payoutReference,
          mask0,
          null
      )
    }
  }

  /**
   * Emits every property under the same keys fromJson accepts, in options order, so the output can
   * be read back by fromJson.
   */
  override fun toJson(writer: JsonWriter, value: WithdrawalDto?) {
    // The adapter itself rejects a null value; callers that need nullable output must wrap it, as
    // the message says.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("reference")
    stringAdapter.toJson(writer, value.reference)
    writer.name("user_id")
    intAdapter.toJson(writer, value.userId)
    writer.name("amount_cents")
    intAdapter.toJson(writer, value.amountCents)
    writer.name("fee_cents")
    intAdapter.toJson(writer, value.feeCents)
    writer.name("total_debit_cents")
    intAdapter.toJson(writer, value.totalDebitCents)
    writer.name("country_code")
    stringAdapter.toJson(writer, value.countryCode)
    writer.name("method_code")
    stringAdapter.toJson(writer, value.methodCode)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("created_at")
    longAdapter.toJson(writer, value.createdAt)
    writer.name("updated_at")
    nullableLongAdapter.toJson(writer, value.updatedAt)
    writer.name("approved_at")
    nullableLongAdapter.toJson(writer, value.approvedAt)
    writer.name("rejected_at")
    nullableLongAdapter.toJson(writer, value.rejectedAt)
    writer.name("confirmed_at")
    nullableLongAdapter.toJson(writer, value.confirmedAt)
    writer.name("requester_note")
    nullableStringAdapter.toJson(writer, value.requesterNote)
    writer.name("rejection_reason")
    nullableStringAdapter.toJson(writer, value.rejectionReason)
    writer.name("confirmation_note")
    nullableStringAdapter.toJson(writer, value.confirmationNote)
    writer.name("payout_reference")
    nullableStringAdapter.toJson(writer, value.payoutReference)
    writer.endObject()
  }
}
