/*
 * Reads and writes the seat request acknowledgement as a flat JSON object of two booleans and two
 * ints, with one shared adapter per type. fromJson matches each key against the option list and
 * overwrites locals preset to the data class defaults, then builds the DTO once the object closes.
 * toJson writes all four keys in a fixed order, whatever their values.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter Moshi de SeatRequestAckDto.
 */
class SeatRequestAckDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SeatRequestAckDto>() {

    /**
     * Each name's position is the number matched in the when of fromJson, so reordering this list
     * without updating those branches would route values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ok", "pending_count", "already_pending", "seat_id")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "ok")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "pending_count")

    override fun toString(): String = "GeneratedJsonAdapter(SeatRequestAckDto)"

    override fun fromJson(reader: JsonReader): SeatRequestAckDto {
        // Locals mirror the constructor defaults, so `{"seat_id":7}` decodes to ok=false,
        // pending_count=0, already_pending=false and seat_id=7.
        var ok = false
        var pending_count = 0
        var already_pending = false
        var seat_id = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ok = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> pending_count = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pending_count", "pending_count", reader)
                2 -> already_pending = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("already_pending", "already_pending", reader)
                3 -> seat_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("seat_id", "seat_id", reader)
                -1 -> {
                    // Names outside the option list are dropped with their values, and the loop
                    // carries on at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SeatRequestAckDto(
            ok = ok,
            pending_count = pending_count,
            already_pending = already_pending,
            seat_id = seat_id
        )
    }

    override fun toJson(writer: JsonWriter, value: SeatRequestAckDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)
        writer.name("pending_count")
        intAdapter.toJson(writer, value.pending_count)
        writer.name("already_pending")
        booleanAdapter.toJson(writer, value.already_pending)
        writer.name("seat_id")
        intAdapter.toJson(writer, value.seat_id)
        writer.endObject()
    }
}
