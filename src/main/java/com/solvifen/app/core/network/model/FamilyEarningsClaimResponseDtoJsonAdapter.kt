/*
 * Converts between JSON and FamilyEarningsClaimResponseDto using Moshi. fromJson collects the six
 * fields into locals, matching keys through options, then calls the constructor with named
 * arguments. No field has a default, so no mask or reflection is needed. Only ok must be present
 * and non-null; every other field accepts an absent key or a JSON null. toJson writes all six keys
 * in the order of options.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FamilyEarningsClaimResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FamilyEarningsClaimResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "claimed",
        "diamonds_balance", "error_key", "min_claim", "pending")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "ok")

    /**
     * javaObjectType requests the boxed Integer adapter, which accepts a JSON null; the four
     * optional number fields share it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "claimed")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "error_key")

    override fun toString(): String = "GeneratedJsonAdapter(FamilyEarningsClaimResponseDto)"

    /**
     * For the optional fields, an absent key and a JSON null both leave null, so callers cannot
     * tell them apart. A null ok fails at once, and a missing ok fails after the object is read.
     */
    public override fun fromJson(reader: JsonReader): FamilyEarningsClaimResponseDto {
        var ok: Boolean? = null
        var claimed: Int? = null
        var diamonds_balance: Int? = null
        var error_key: String? = null
        var min_claim: Int? = null
        var pending: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                            reader)

                1 -> claimed = nullableIntAdapter.fromJson(reader)
                2 -> diamonds_balance = nullableIntAdapter.fromJson(reader)
                3 -> error_key = nullableStringAdapter.fromJson(reader)
                4 -> min_claim = nullableIntAdapter.fromJson(reader)
                5 -> pending = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments make this order independent of the constructor's parameter order.
        return FamilyEarningsClaimResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
            error_key = error_key,
            claimed = claimed,
            diamonds_balance = diamonds_balance,
            pending = pending,
            min_claim = min_claim
        )
    }

    /**
     * For null optional fields, the writer's serializeNulls setting decides whether the key is
     * emitted.
     */
    public override fun toJson(writer: JsonWriter, value_: FamilyEarningsClaimResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("claimed")
        nullableIntAdapter.toJson(writer, value_.claimed)
        writer.name("diamonds_balance")
        nullableIntAdapter.toJson(writer, value_.diamonds_balance)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("min_claim")
        nullableIntAdapter.toJson(writer, value_.min_claim)
        writer.name("pending")
        nullableIntAdapter.toJson(writer, value_.pending)
        writer.endObject()
    }
}
