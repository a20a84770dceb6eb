/*
 * Maps SeatRequestEntryDto to a JSON object of `user_id`, `seat_id` and `requested_at`, with one
 * int adapter shared by the two int fields and a long adapter for the timestamp. fromJson collects
 * values into locals while scanning keys, then checks that `user_id` was seen before constructing
 * the DTO. toJson writes all three keys every time.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter Moshi de SeatRequestEntryDto.
 */
class SeatRequestEntryDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SeatRequestEntryDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id", "seat_id", "requested_at"
    )
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "user_id")
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "requested_at")

    override fun toString(): String = "GeneratedJsonAdapter(SeatRequestEntryDto)"

    override fun fromJson(reader: JsonReader): SeatRequestEntryDto {
        // Kept nullable, unlike the other locals, so that an absent key can be told apart from any
        // int value; seat_id and requested_at simply fall back to 0.
        var user_id: Int? = null
        var seat_id = 0
        var requested_at = 0L
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> user_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                1 -> seat_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("seat_id", "seat_id", reader)
                2 -> requested_at = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("requested_at", "requested_at", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key check runs after endObject: `{"seat_id":3}` fails on user_id, whereas
        // `{"user_id":5}` yields seat_id 0 and requested_at 0.
        return SeatRequestEntryDto(
            user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
            seat_id = seat_id,
            requested_at = requested_at
        )
    }

    override fun toJson(writer: JsonWriter, value: SeatRequestEntryDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("seat_id")
        intAdapter.toJson(writer, value.seat_id)
        writer.name("requested_at")
        longAdapter.toJson(writer, value.requested_at)
        writer.endObject()
    }
}
