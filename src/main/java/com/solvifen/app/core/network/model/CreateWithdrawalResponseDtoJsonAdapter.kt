/*
 * Reads and writes the JSON object for a withdrawal creation response, mapping snake_case keys
 * such as withdrawal_id and total_debit_usd onto the nine fields of CreateWithdrawalResponseDto.
 * fromJson matches each key against the options table by position and decodes it with one of four
 * shared type adapters. It keeps each value in a local until the object closes, then builds the
 * result only if all nine keys were seen. toJson writes the same nine keys in table order. No
 * state changes after construction, so one instance can serve repeated calls.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateWithdrawalResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateWithdrawalResponseDto>() {
  /**
   * The position of each name here is the index selectName returns, so the branches 0 to 8 in
   * fromJson must stay in this order, and a new key needs a matching branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "withdrawal_id",
      "reference", "amount_cents", "fee_cents", "total_debit_cents", "amount_usd", "fee_usd",
      "total_debit_usd")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  /**
   * Shared by all four Int fields, so a fractional or out-of-range number in any cent field fails
   * here rather than being rounded.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "withdrawalId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "reference")

  /**
   * Shared by the three USD amounts, which are read independently and never checked against the
   * cent values.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "amountUsd")

  public override fun toString(): String = "GeneratedJsonAdapter(CreateWithdrawalResponseDto)"

  /**
   * Keys may arrive in any order. An explicit JSON null for any field throws at once via
   * unexpectedNull, but an absent key only throws after the whole object is read. If a key
   * repeats, the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): CreateWithdrawalResponseDto {
    var ok: Boolean? = null
    var withdrawalId: Int? = null
    var reference: String? = null
    var amountCents: Int? = null
    var feeCents: Int? = null
    var totalDebitCents: Int? = null
    var amountUsd: Double? = null
    var feeUsd: Double? = null
    var totalDebitUsd: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> withdrawalId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("withdrawalId",
            "withdrawal_id", reader)
        2 -> reference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference",
            "reference", reader)
        3 -> amountCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amountCents",
            "amount_cents", reader)
        4 -> feeCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feeCents",
            "fee_cents", reader)
        5 -> totalDebitCents = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("totalDebitCents", "total_debit_cents", reader)
        6 -> amountUsd = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amountUsd",
            "amount_usd", reader)
        7 -> feeUsd = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feeUsd", "fee_usd",
            reader)
        8 -> totalDebitUsd = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("totalDebitUsd", "total_debit_usd", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader on the next key, so extra fields
          // in the response are ignored instead of failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are checked in parameter order, so when several keys are absent the error
    // names the first one: ok before withdrawal_id, and so on.
    return CreateWithdrawalResponseDto(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        withdrawalId = withdrawalId ?: throw Util.missingProperty("withdrawalId", "withdrawal_id",
            reader),
        reference = reference ?: throw Util.missingProperty("reference", "reference", reader),
        amountCents = amountCents ?: throw Util.missingProperty("amountCents", "amount_cents",
            reader),
        feeCents = feeCents ?: throw Util.missingProperty("feeCents", "fee_cents", reader),
        totalDebitCents = totalDebitCents ?: throw Util.missingProperty("totalDebitCents",
            "total_debit_cents", reader),
        amountUsd = amountUsd ?: throw Util.missingProperty("amountUsd", "amount_usd", reader),
        feeUsd = feeUsd ?: throw Util.missingProperty("feeUsd", "fee_usd", reader),
        totalDebitUsd = totalDebitUsd ?: throw Util.missingProperty("totalDebitUsd",
            "total_debit_usd", reader)
    )
  }

  /**
   * A null value is refused rather than written as JSON null, so callers that need null output
   * must wrap the adapter with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: CreateWithdrawalResponseDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("withdrawal_id")
    intAdapter.toJson(writer, value_.withdrawalId)
    writer.name("reference")
    stringAdapter.toJson(writer, value_.reference)
    writer.name("amount_cents")
    intAdapter.toJson(writer, value_.amountCents)
    writer.name("fee_cents")
    intAdapter.toJson(writer, value_.feeCents)
    writer.name("total_debit_cents")
    intAdapter.toJson(writer, value_.totalDebitCents)
    writer.name("amount_usd")
    doubleAdapter.toJson(writer, value_.amountUsd)
    writer.name("fee_usd")
    doubleAdapter.toJson(writer, value_.feeUsd)
    writer.name("total_debit_usd")
    doubleAdapter.toJson(writer, value_.totalDebitUsd)
    writer.endObject()
  }
}
