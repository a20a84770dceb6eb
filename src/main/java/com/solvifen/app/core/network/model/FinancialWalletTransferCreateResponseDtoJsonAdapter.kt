/*
 * Converts FinancialWalletTransferCreateResponseDto to and from JSON. Unlike the request adapter,
 * this one treats every key as mandatory. fromJson rejects an explicit null as soon as it is read
 * and a missing key once the object ends. toJson writes all four keys in order. Unknown keys are
 * skipped, so extra server fields do not break parsing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FinancialWalletTransferCreateResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FinancialWalletTransferCreateResponseDto>() {
    /**
     * Indices 0 to 3 match the branches in fromJson; reordering one without the other would send
     * values into the wrong fields.
     */
    private val options = JsonReader.Options.of("ok", "reference", "amount_cents",
            "target_kind")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "ok")

    /**
     * Shared by reference and targetKind. Although typed non-null, it can still return null for a
     * JSON null, which fromJson checks.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "reference")

    /**
     * Reads amount_cents as a 32-bit Int, so a number that cannot be represented exactly as an int
     * fails instead of being truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "amountCents")

    /**
     * 62 is 21 characters for the prefix, 40 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(62) {
            append("GeneratedJsonAdapter(").append("FinancialWalletTransferCreateResponseDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): FinancialWalletTransferCreateResponseDto {
        // The locals are nullable so that a key which never arrives stays null; a repeated key
        // keeps its last value.
        var ok: Boolean? = null
        var reference: String? = null
        var amountCents: Int? = null
        var targetKind: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for any of the four keys throws immediately, naming both the
                // Kotlin property and the JSON key.
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok",
                        "ok", reader)
                1 -> reference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference",
                        "reference", reader)
                2 -> amountCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amountCents",
                        "amount_cents", reader)
                3 -> targetKind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetKind",
                        "target_kind", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in constructor argument order, so if ok and reference are both
        // absent, the error names ok.
        return FinancialWalletTransferCreateResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
            reference = reference ?: throw Util.missingProperty("reference", "reference", reader),
            amountCents = amountCents ?: throw Util.missingProperty("amountCents",
                    "amount_cents", reader),
            targetKind = targetKind ?: throw Util.missingProperty("targetKind",
                    "target_kind", reader)
        )
    }

    /**
     * A null value throws unless this adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: FinancialWalletTransferCreateResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)

        writer.name("reference")
        stringAdapter.toJson(writer, value.reference)

        writer.name("amount_cents")
        intAdapter.toJson(writer, value.amountCents)

        writer.name("target_kind")
        stringAdapter.toJson(writer, value.targetKind)

        writer.endObject()
    }
}
