/*
 * Reads and writes FinancialWalletBalanceDto as a flat JSON object. fromJson collects each known
 * key into a nullable local and skips unknown keys. After the object ends, it builds the DTO in
 * one direct constructor call, since no property has a default. The four integer and string fields
 * are required; only currency may be null or absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FinancialWalletBalanceDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinancialWalletBalanceDto>() {
    /**
     * Index order here decides which when branch in fromJson handles each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "available_cents", "frozen_cents",
            "status", "currency")

    /**
     * Shared by user_id, available_cents and frozen_cents; each holds whole cents in an Int, so
     * the Int adapter rejects a value such as 12.5.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "userId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "currency")

    override fun toString(): String = "GeneratedJsonAdapter(FinancialWalletBalanceDto)"

    override fun fromJson(reader: JsonReader): FinancialWalletBalanceDto {
        var userId: Int? = null
        var availableCents: Int? = null
        var frozenCents: Int? = null
        var status: String? = null
        var currency: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for any of the four required keys throws here, while a key that
                // never appears throws missingProperty only after endObject.
                0 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                1 -> availableCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("availableCents",
                        "available_cents", reader)
                2 -> frozenCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frozenCents",
                        "frozen_cents", reader)
                3 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                // Currency that is never set stays null, so both an absent key and an explicit
                // null give a null currency.
                4 -> currency = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"user_id":7,"available_cents":1250,"frozen_cents":0,"status":"s"} builds a DTO
        // with availableCents 1250 and currency null.
        return FinancialWalletBalanceDto(
            userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
            availableCents = availableCents ?: throw Util.missingProperty("availableCents", "available_cents", reader)
                    ,
            frozenCents = frozenCents ?: throw Util.missingProperty("frozenCents", "frozen_cents", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            currency = currency,
        )
    }

    /**
     * Null input throws instead of writing JSON null; every property, including currency, is
     * written under its snake_case key.
     */
    override fun toJson(writer: JsonWriter, value_: FinancialWalletBalanceDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("available_cents")
        intAdapter.toJson(writer, value_.availableCents)
        writer.name("frozen_cents")
        intAdapter.toJson(writer, value_.frozenCents)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.endObject()
    }
}
