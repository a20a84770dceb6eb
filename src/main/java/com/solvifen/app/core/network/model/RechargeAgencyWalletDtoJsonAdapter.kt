/*
 * Reads and writes RechargeAgencyWalletDto as a flat JSON object with five keys. fromJson matches
 * each name against the options table, keeps values in nullable locals and skips unknown names. It
 * then builds the DTO, throwing for any of the four required keys that never appeared. One shared
 * String adapter serves currency and status, and one shared Long adapter serves all three numeric
 * fields. toJson writes all five keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RechargeAgencyWalletDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyWalletDto>() {
    /**
     * Positions here must match the when branches in fromJson, from 0 for currency through 4 for
     * last_transaction_at.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currency",
        "available_amount",
        "frozen_amount",
        "status",
        "last_transaction_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "currency")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "available_amount")

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("RechargeAgencyWalletDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): RechargeAgencyWalletDto {
        var currency: String? = null
        var availableAmount: Long? = null
        var frozenAmount: Long? = null
        var status: String? = null
        // Starts at 0 rather than null, so a missing last_transaction_at yields 0 instead of a
        // missing-property error, matching the class default.
        var lastTransactionAt: Long = 0L
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> currency = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("currency", "currency", reader)
                1 -> availableAmount = longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("available_amount", "available_amount", reader)
                2 -> frozenAmount = longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("frozen_amount", "frozen_amount", reader)
                3 -> status = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("status", "status", reader)
                // A present but null value still throws here, even though the key itself may be
                // left out.
                4 -> lastTransactionAt = longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("last_transaction_at", "last_transaction_at", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"currency":"X","available_amount":5,"status":"ok"} fails here on
        // frozen_amount, while an explicit null for it would already have failed inside the loop.
        return RechargeAgencyWalletDto(
            currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
            available_amount = availableAmount ?: throw Util.missingProperty("available_amount",
                "available_amount", reader),
            frozen_amount = frozenAmount ?: throw Util.missingProperty("frozen_amount",
                    "frozen_amount", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            last_transaction_at = lastTransactionAt,
        )
    }

    override fun toJson(writer: JsonWriter, value: RechargeAgencyWalletDto?) {
        // A null value is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currency")
        stringAdapter.toJson(writer, value.currency)
        writer.name("available_amount")
        longAdapter.toJson(writer, value.available_amount)
        writer.name("frozen_amount")
        longAdapter.toJson(writer, value.frozen_amount)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("last_transaction_at")
        longAdapter.toJson(writer, value.last_transaction_at)
        writer.endObject()
    }
}
