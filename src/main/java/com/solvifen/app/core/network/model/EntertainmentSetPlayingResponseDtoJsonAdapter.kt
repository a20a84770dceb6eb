/*
 * Converts a set-playing reply between JSON and EntertainmentSetPlayingResponseDto using the two
 * keys "ok" and "state". Delegate adapters come from the given Moshi once, when the adapter is
 * built. fromJson collects the fields in any order before building the object. toJson always
 * writes both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EntertainmentSetPlayingResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EntertainmentSetPlayingResponseDto>() {
    /**
     * selectName maps "ok" to 0 and "state" to 1, matching the branches in fromJson; every other
     * key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "state")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        kotlin.collections.emptySet(), "ok")

    private val entertainmentGameStateDtoAdapter: JsonAdapter<EntertainmentGameStateDto> =
        moshi.adapter(EntertainmentGameStateDto::class.java, kotlin.collections.emptySet(),
        "state")

    override fun fromJson(reader: JsonReader): EntertainmentSetPlayingResponseDto {
        var ok: Boolean? = null
        var state: EntertainmentGameStateDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The value must be a JSON boolean; a literal null throws instead of leaving ok
                // unset.
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> state = entertainmentGameStateDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unrecognised key costs two reader calls, one for its name and one for its
                    // whole value, including nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are held as nullable locals until the object ends, then defaults apply: an absent
        // "ok" gives true, and an absent "state" throws.
        return EntertainmentSetPlayingResponseDto(
            ok = ok ?: true,
            state = state ?: throw Util.missingProperty("state", "state", reader)
        )
    }

    /**
     * A null value throws NullPointerException here, so callers that need to write nullable values
     * must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: EntertainmentSetPlayingResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("state")
        entertainmentGameStateDtoAdapter.toJson(writer, value_.state)
        writer.endObject()
    }

    override fun toString(): String = buildString(56) {
            append("GeneratedJsonAdapter(").append("EntertainmentSetPlayingResponseDto").append(')')
        }
}
