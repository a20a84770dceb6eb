/*
 * Converts JSON objects with "ok" and "state" keys to and from EntertainmentStartGameResponseDto,
 * handing each value to a delegate adapter fetched once from Moshi. fromJson accepts the keys in
 * any order and checks them after the object closes, while toJson always writes both keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EntertainmentStartGameResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<EntertainmentStartGameResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "state")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "ok")

    private val entertainmentGameStateDtoAdapter:
            JsonAdapter<EntertainmentGameStateDto> =
            moshi.adapter(EntertainmentGameStateDto::class.java, emptySet(), "state")

    /**
     * Capacity 55 is the exact length: 21 for the prefix, 33 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("EntertainmentStartGameResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): EntertainmentStartGameResponseDto {
        var ok: Boolean? = null
        var state: EntertainmentGameStateDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns an index into options, or -1 for an unknown key, which is skipped
            // along with its value.
            when (reader.selectName(options)) {
                // An explicit null for "ok" fails here, but an absent key only leaves ok null.
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("ok", "ok", reader)
                1 -> state = entertainmentGameStateDtoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("state", "state", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        val okValue = ok
        // Without "ok", the constructor's default for ok applies, and "state" is required in both
        // branches.
        return if (okValue != null) {
            EntertainmentStartGameResponseDto(
                ok =
                    okValue,
                state =
                        state ?: throw Util.missingProperty("state", "state", reader)
            )
        } else {
            EntertainmentStartGameResponseDto(state =
                    state ?: throw Util.missingProperty("state", "state", reader))
        }
    }

    override fun toJson(writer: JsonWriter, value: EntertainmentStartGameResponseDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)
        writer.name("state")
        entertainmentGameStateDtoAdapter.toJson(writer, value.state)
        writer.endObject()
    }
}
