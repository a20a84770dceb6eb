/*
 * Converts the per-kind earnings object between JSON and HostEarningsByKindDto using Moshi's
 * streaming reader and writer. fromJson matches each key against a fixed options table by index
 * and reads every value through one shared Long adapter. Any bucket whose key is absent stays at
 * 0. toJson always writes all five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class HostEarningsByKindDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HostEarningsByKindDto>() {
    /**
     * The index of each name here is the branch number in fromJson, so reordering these names
     * without changing the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("gift", "call", "message", "invite", "other")

    /**
     * Uses the primitive Long type, so a JSON null comes back as null and each branch turns it
     * into an error; "gift" only labels this adapter's error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
        "gift")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("HostEarningsByKindDto").append(')')
    }

    /**
     * Example: {"gift":5,"extra":1} gives gift 5, the other four buckets 0, and "extra" is
     * skipped.
     */
    override fun fromJson(reader: JsonReader): HostEarningsByKindDto {
        var gift: Long = 0L
        var call: Long = 0L
        var message: Long = 0L
        var invite: Long = 0L
        var other: Long = 0L
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws a JsonDataException that names the field and the JSON
                // path; only a missing key falls back to 0.
                0 -> gift = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gift", "gift",
                        reader)
                1 -> call = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("call", "call",
                        reader)
                2 -> message = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
                3 -> invite = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invite",
                        "invite", reader)
                4 -> other = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("other",
                        "other", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a nested object or array whole, so unknown fields of any
                    // shape leave the loop at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HostEarningsByKindDto(
            gift = gift,
            call = call,
            message = message,
            invite = invite,
            other = other,
        )
    }

    /**
     * A null value is rejected outright, and every bucket is written even when it is 0, so the
     * output always carries all five keys.
     */
    override fun toJson(writer: JsonWriter, value_: HostEarningsByKindDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gift")
        longAdapter.toJson(writer, value_.gift)
        writer.name("call")
        longAdapter.toJson(writer, value_.call)
        writer.name("message")
        longAdapter.toJson(writer, value_.message)
        writer.name("invite")
        longAdapter.toJson(writer, value_.invite)
        writer.name("other")
        longAdapter.toJson(writer, value_.other)
        writer.endObject()
    }
}
