/*
 * Converts FamilyClaimLogRecordDto to and from JSON using Moshi, with a single int adapter for all
 * three fields. Reading collects each known key into a local and skips unknown keys. It builds the
 * DTO directly because no field has a default. A null value or a missing key for any field throws.
 * Writing emits the three keys in order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FamilyClaimLogRecordDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FamilyClaimLogRecordDto>() {
    /**
     * Positions 0 to 2 are the indices selectName returns for the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "amount_diamonds",
            "created_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    override fun fromJson(reader: JsonReader): FamilyClaimLogRecordDto {
        var id: Int? = null
        var amount_diamonds: Int? = null
        var created_at: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> amount_diamonds = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("amount_diamonds", "amount_diamonds", reader)
                2 -> created_at = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("created_at", "created_at", reader)
            }
        }
        // The missing-key checks run after endObject, so only a key absent from the whole object
        // fails. A repeated key keeps its last value.
        reader.endObject()
        return FamilyClaimLogRecordDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            amount_diamonds = amount_diamonds ?: throw Util.missingProperty("amount_diamonds",
                    "amount_diamonds", reader),
            created_at = created_at ?: throw Util.missingProperty("created_at", "created_at",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FamilyClaimLogRecordDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("amount_diamonds")
        intAdapter.toJson(writer, value_.amount_diamonds)
        writer.name("created_at")
        intAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }

    /**
     * 45 is the exact length of GeneratedJsonAdapter(FamilyClaimLogRecordDto), which is 21 + 23 +
     * 1 characters.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("FamilyClaimLogRecordDto").append(')') }
}
