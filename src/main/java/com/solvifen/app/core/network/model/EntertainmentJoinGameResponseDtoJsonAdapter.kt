/*
 * Converts EntertainmentJoinGameResponseDto to and from JSON and hands the nested state object to
 * whatever adapter Moshi supplies for EntertainmentGameStateDto. Reading tolerates a missing ok,
 * which becomes true, but requires state. Writing always emits both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class EntertainmentJoinGameResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<EntertainmentJoinGameResponseDto>() {
    /**
     * Indices 0 and 1 line up with the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "state")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "ok")

    private val entertainmentGameStateDtoAdapter: JsonAdapter<EntertainmentGameStateDto> = moshi.adapter(EntertainmentGameStateDto::class.java,
            emptySet(), "state")

    public override fun toString(): String = "GeneratedJsonAdapter(EntertainmentJoinGameResponseDto)"

    public override fun fromJson(reader: JsonReader): EntertainmentJoinGameResponseDto {
        var ok: Boolean? = null
        var state: EntertainmentGameStateDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                        reader)

                // A null state throws. Errors inside the nested object, such as a state lacking
                // room_id, also end this read.
                1 -> state = entertainmentGameStateDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("state", "state", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"state":{"room_id":3}} yields ok = true, while {"ok":false} throws because
        // state is missing.
        return EntertainmentJoinGameResponseDto(
            ok = ok ?: true,
            state = state ?: throw Util.missingProperty("state", "state", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: EntertainmentJoinGameResponseDto?):
            Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes ok before state; the nested object goes through the same state adapter that is
        // used for reading.
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("state")
        entertainmentGameStateDtoAdapter.toJson(writer, value_.state)
        writer.endObject()
    }
}
