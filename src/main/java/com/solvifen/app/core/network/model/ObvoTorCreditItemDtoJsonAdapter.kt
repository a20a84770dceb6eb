/*
 * Converts one credit item between a JSON object and ObvoTorCreditItemDto with Moshi's streaming
 * reader and writer. A single Int adapter handles all seven fields. fromJson fills a nullable
 * local for each known key and skips unknown keys. Once the object is closed, it fails on any key
 * that never appeared. toJson writes all seven keys in the same fixed order, so its output reads
 * back through fromJson.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes ObvoTorCreditItemDto as a JSON object whose seven keys are all required
 * integers.
 */
class ObvoTorCreditItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ObvoTorCreditItemDto>() {
    /**
     * The position of each name is the index that selectName returns, so the numbered branches in
     * fromJson must follow this order. Inserting or reordering a name without renumbering would
     * store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "purchase_id",
        "room_id",
        "host_user_id",
        "kind",
        "days",
        "price_diamonds",
        "created_at",
    )

    /**
     * All seven fields share this Int adapter. A JSON null comes back as null here, and fromJson
     * turns that into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "purchase_id")

    override fun toString(): String = "GeneratedJsonAdapter(ObvoTorCreditItemDto)"

    override fun fromJson(reader: JsonReader): ObvoTorCreditItemDto {
        reader.beginObject()
        // Each local stays null until its key is read, so a null after the loop means the key was
        // absent.
        var purchase_id: Int? = null
        var room_id: Int? = null
        var host_user_id: Int? = null
        var kind: Int? = null
        var days: Int? = null
        var price_diamonds: Int? = null
        var created_at: Int? = null
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one. For example, "kind":1
            // followed by "kind":2 leaves kind = 2.
            when (reader.selectName(options)) {
                0 -> purchase_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("purchase_id", "purchase_id", reader)

                1 -> room_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("room_id", "room_id", reader)

                2 -> host_user_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("host_user_id", "host_user_id", reader)

                3 -> kind = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("kind", "kind", reader)

                4 -> days = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("days", "days", reader)

                5 -> price_diamonds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("price_diamonds", "price_diamonds", reader)

                6 -> created_at = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("created_at", "created_at", reader)

                -1 -> {
                    // Both the name and its value must be consumed, or the next selectName would
                    // land on the leftover value. For {"purchase_id":1,"extra":[1,2]}, "extra" and
                    // its whole array are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit null fails inside the loop with unexpectedNull, while an absent key fails
        // here with missingProperty. The first absent field in this order is the one reported:
        // {"purchase_id":1} fails on room_id.
        return ObvoTorCreditItemDto(
            purchase_id = purchase_id ?: throw Util.missingProperty("purchase_id", "purchase_id", reader),
            room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
            host_user_id = host_user_id ?: throw Util.missingProperty("host_user_id", "host_user_id", reader),
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            days = days ?: throw Util.missingProperty("days", "days", reader),
            price_diamonds = price_diamonds ?: throw Util.missingProperty("price_diamonds", "price_diamonds", reader),
            created_at = created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
        )
    }

    /**
     * A null value is rejected instead of being written as JSON null. Callers that need null must
     * use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ObvoTorCreditItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("purchase_id")
        intAdapter.toJson(writer, value_.purchase_id)
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("host_user_id")
        intAdapter.toJson(writer, value_.host_user_id)
        writer.name("kind")
        intAdapter.toJson(writer, value_.kind)
        writer.name("days")
        intAdapter.toJson(writer, value_.days)
        writer.name("price_diamonds")
        intAdapter.toJson(writer, value_.price_diamonds)
        writer.name("created_at")
        intAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }
}
