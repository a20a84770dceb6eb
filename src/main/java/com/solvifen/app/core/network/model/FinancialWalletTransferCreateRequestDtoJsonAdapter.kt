/*
 * Converts FinancialWalletTransferCreateRequestDto to and from JSON with Moshi, using snake_case
 * keys. fromJson matches each key against options by index and hands its value to one of the three
 * adapters built once in the constructor. toJson writes all six keys in a fixed order. Of those
 * keys, only amount_cents must be present and non-null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FinancialWalletTransferCreateRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FinancialWalletTransferCreateRequestDto>() {
    /**
     * selectName returns a name's position in this list, so the branch numbers in fromJson must
     * follow this exact order; a name that is not listed yields -1.
     */
    private val options = JsonReader.Options.of("target_user_id",
            "target_agency_code", "amount_cents", "note", "idempotency_key",
            "pin")

    /**
     * Int is requested as its boxed Java type so that targetUserId can be read and written as JSON
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "targetUserId")

    /**
     * One String adapter serves targetAgencyCode, note, idempotencyKey and pin alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "targetAgencyCode")

    /**
     * Primitive long adapter: a JSON null for amount_cents comes back as null, which fromJson
     * turns into an error.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "amountCents")

    /**
     * 61 is the exact length: 21 characters for the prefix, 39 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(61) {
            append("GeneratedJsonAdapter(").append("FinancialWalletTransferCreateRequestDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): FinancialWalletTransferCreateRequestDto {
        // Each local starts as null so that absent keys can be told apart; if a key repeats, the
        // later value overwrites the earlier one.
        var targetUserId: Int? = null
        var targetAgencyCode: String? = null
        var amountCents: Long? = null
        var note: String? = null
        var idempotencyKey: String? = null
        var pin: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> targetUserId = nullableIntAdapter.fromJson(reader)
                1 -> targetAgencyCode = nullableStringAdapter.fromJson(reader)
                // An explicit null for amount_cents throws at once, whereas the optional fields
                // simply keep null.
                2 -> amountCents = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("amountCents", "amount_cents", reader)
                3 -> note = nullableStringAdapter.fromJson(reader)
                4 -> idempotencyKey = nullableStringAdapter.fromJson(reader)
                5 -> pin = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FinancialWalletTransferCreateRequestDto(
            targetUserId = targetUserId,
            targetAgencyCode = targetAgencyCode,
            amountCents = amountCents ?: throw Util.missingProperty("amountCents",
                    "amount_cents", reader),
            note = note,
            idempotencyKey = idempotencyKey,
            pin = pin
        )
    }

    /**
     * Writes every property, nulls included; whether a null key actually appears in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: FinancialWalletTransferCreateRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("target_user_id")
        nullableIntAdapter.toJson(writer, value.targetUserId)

        writer.name("target_agency_code")
        nullableStringAdapter.toJson(writer, value.targetAgencyCode)

        writer.name("amount_cents")
        longAdapter.toJson(writer, value.amountCents)

        writer.name("note")
        nullableStringAdapter.toJson(writer, value.note)

        writer.name("idempotency_key")
        nullableStringAdapter.toJson(writer, value.idempotencyKey)

        writer.name("pin")
        nullableStringAdapter.toJson(writer, value.pin)

        writer.endObject()
    }
}
