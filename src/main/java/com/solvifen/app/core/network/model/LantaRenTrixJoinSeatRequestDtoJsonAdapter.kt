/*
 * Reads and writes LantaRenTrixJoinSeatRequestDto as a JSON object with one "seat_key" key.
 * fromJson matches each key against the prebuilt options, reads "seat_key" into the local seatKey
 * and skips any other key. toJson writes that key from the seat_key property and refuses a null
 * value instead of emitting JSON null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adaptador Moshi para [LantaRenTrixJoinSeatRequestDto].
 */
class LantaRenTrixJoinSeatRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LantaRenTrixJoinSeatRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("seat_key")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "seat_key")

    override fun toString(): String =
        buildString {
            append("GeneratedJsonAdapter(").append("LantaRenTrixJoinSeatRequestDto").append(')')
        }

    override fun fromJson(reader: JsonReader): LantaRenTrixJoinSeatRequestDto {
        var seatKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "seat_key" and -1 for any name not in options.
            when (reader.selectName(options)) {
                // An explicit JSON null for seat_key fails here instead of being stored.
                0 -> seatKey =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seat_key", "seat_key", reader)
                -1 -> {
                    // Name then value must both be consumed, or the reader stays mid-entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {} the local is still null here, so missingProperty is thrown.
        return LantaRenTrixJoinSeatRequestDto(
            seat_key = seatKey ?: throw Util.missingProperty("seat_key", "seat_key", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: LantaRenTrixJoinSeatRequestDto?) {
        // Nullable writes need the nullSafe() wrapper, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("seat_key")
        stringAdapter.toJson(writer, value.seat_key)
        writer.endObject()
    }
}
