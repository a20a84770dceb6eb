/*
 * Converts between a JSON object and GiftSummaryDto with Moshi, where all five keys gift_id, name,
 * icon, count and ticket are required and none may be null. The constructor fetches one adapter
 * per value type, so intAdapter serves both gift_id and count and stringAdapter serves both name
 * and icon. fromJson fills nullable locals while scanning keys in any order and builds the object
 * only after endObject, while toJson writes the same five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "RedundantExplicitType",
    "LocalVariableName",
    "RedundantVisibilityModifier",
)
public class GiftSummaryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GiftSummaryDto>() {
    /**
     * The key order here fixes the indexes that selectName returns and that the when branches in
     * fromJson match, so adding or reordering keys means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gift_id", "name", "icon",
          "count", "ticket")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "gift_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "name")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
          "ticket")

    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("GiftSummaryDto").append(')')
    }

    /**
     * A JSON null for any key throws at once, a key absent from the object throws only after the
     * scan, and a repeated key keeps its last value; for example
     * {"gift_id":3,"name":"a","icon":"b","count":2} fails on the missing ticket.
     */
    public override fun fromJson(reader: JsonReader): GiftSummaryDto {
        var gift_id: Int? = null
        var name: String? = null
        var icon: String? = null
        var count: Int? = null
        var ticket: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> gift_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gift_id",
                    "gift_id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                2 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
                    "icon", reader)
                3 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                    "count", reader)
                4 -> ticket = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket",
                    "ticket", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also discards nested objects or arrays, so extra server fields of
                    // any shape are ignored and the reader lands on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GiftSummaryDto(
            gift_id = gift_id ?: throw Util.missingProperty("gift_id", "gift_id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            count = count ?: throw Util.missingProperty("count", "count", reader),
            ticket = ticket ?: throw Util.missingProperty("ticket", "ticket", reader)
        )
    }

    /**
     * Every key is written on each call, so the output always holds the five fields in the order
     * gift_id, name, icon, count, ticket.
     */
    public override fun toJson(writer: JsonWriter, value: GiftSummaryDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gift_id")
        intAdapter.toJson(writer, value.gift_id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("ticket")
        doubleAdapter.toJson(writer, value.ticket)
        writer.endObject()
    }
}
