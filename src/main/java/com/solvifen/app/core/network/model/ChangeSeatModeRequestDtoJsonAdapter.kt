/*
 * Reads and writes ChangeSeatModeRequestDto as a one-key JSON object through Moshi's Int adapter.
 * fromJson ignores unknown keys and requires seat_count: it throws when the value is an explicit
 * null and also when the key is absent. The DTO has no optional parameters, so it is built through
 * the plain constructor with no defaults mask.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChangeSeatModeRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChangeSeatModeRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("seat_count")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "seat_count")

    override fun toString(): String = "GeneratedJsonAdapter(ChangeSeatModeRequestDto)"

    override fun fromJson(reader: JsonReader): ChangeSeatModeRequestDto {
        var seat_count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    seat_count =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "seat_count",
                            "seat_count",
                            reader,
                        )
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChangeSeatModeRequestDto(
            seat_count = seat_count ?: throw Util.missingProperty("seat_count", "seat_count", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ChangeSeatModeRequestDto?,
    ) {
        // Throws instead of writing a JSON null; wrap the adapter with nullSafe() to accept null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("seat_count")
        intAdapter.toJson(writer, value_.seat_count)
        writer.endObject()
    }
}
