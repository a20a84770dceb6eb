/*
 * Moshi adapter that maps the purchase response DTO to and from a JSON object with eight keys.
 * fromJson seeds locals with the DTO's defaults, overwrites them as matching keys arrive and
 * builds the DTO once the object ends; toJson emits the keys in a fixed order. Only ok is
 * non-nullable, so it alone is guarded against an explicit null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseObvoTorPackageResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PurchaseObvoTorPackageResponseDto>() {
    /**
     * Positions in this list are the indices 0 to 7 that selectName returns, so reordering the
     * names requires reordering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "ok",
            "purchase_id",
            "room_id",
            "host_user_id",
            "kind",
            "days",
            "price_diamonds",
            "diamonds_balance_after",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "ok",
        )

    /**
     * One nullable Int adapter serves all seven optional integer fields; it accepts JSON null and
     * yields null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "purchase_id",
        )

    override fun toString(): String =
        buildString(61) {
            append("GeneratedJsonAdapter(").append("PurchaseObvoTorPackageResponseDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): PurchaseObvoTorPackageResponseDto {
        // These starting values equal the DTO defaults, so {} parses to ok false with every other
        // field null and raises no missing-property error.
        var ok: Boolean = false
        var purchaseId: Int? = null
        var roomId: Int? = null
        var hostUserId: Int? = null
        var kind: Int? = null
        var days: Int? = null
        var priceDiamonds: Int? = null
        var diamondsBalanceAfter: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for ok is rejected with an exception instead of falling back to
                // false.
                0 ->
                    ok =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("ok", "ok", reader)
                // Unlike ok, an explicit null here is stored as null, which has the same effect as
                // an absent key.
                1 -> purchaseId = nullableIntAdapter.fromJson(reader)
                2 -> roomId = nullableIntAdapter.fromJson(reader)
                3 -> hostUserId = nullableIntAdapter.fromJson(reader)
                4 -> kind = nullableIntAdapter.fromJson(reader)
                5 -> days = nullableIntAdapter.fromJson(reader)
                6 -> priceDiamonds = nullableIntAdapter.fromJson(reader)
                7 -> diamondsBalanceAfter = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Keys outside the options list are skipped with their values, so extra server
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PurchaseObvoTorPackageResponseDto(
            ok = ok,
            purchase_id = purchaseId,
            room_id = roomId,
            host_user_id = hostUserId,
            kind = kind,
            days = days,
            price_diamonds = priceDiamonds,
            diamonds_balance_after = diamondsBalanceAfter,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PurchaseObvoTorPackageResponseDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written in the options order; null Int fields go through the writer's
        // null handling, so whether such a key appears depends on its serializeNulls setting.
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("purchase_id")
        nullableIntAdapter.toJson(writer, value_.purchase_id)
        writer.name("room_id")
        nullableIntAdapter.toJson(writer, value_.room_id)
        writer.name("host_user_id")
        nullableIntAdapter.toJson(writer, value_.host_user_id)
        writer.name("kind")
        nullableIntAdapter.toJson(writer, value_.kind)
        writer.name("days")
        nullableIntAdapter.toJson(writer, value_.days)
        writer.name("price_diamonds")
        nullableIntAdapter.toJson(writer, value_.price_diamonds)
        writer.name("diamonds_balance_after")
        nullableIntAdapter.toJson(writer, value_.diamonds_balance_after)
        writer.endObject()
    }
}
