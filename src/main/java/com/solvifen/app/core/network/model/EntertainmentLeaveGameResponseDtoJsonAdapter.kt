/*
 * Reads and writes the JSON body of a leave-game reply, mapping the keys "ok" and "state" onto
 * EntertainmentLeaveGameResponseDto. The Boolean and EntertainmentGameStateDto adapters are
 * fetched once from the Moshi instance at construction. fromJson and toJson then reuse them
 * together with the shared key table.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EntertainmentLeaveGameResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EntertainmentLeaveGameResponseDto>() {
    /**
     * The order of these names fixes what selectName returns: 0 for "ok", 1 for "state", and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "state")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        kotlin.collections.emptySet(), "ok")

    private val entertainmentGameStateDtoAdapter: JsonAdapter<EntertainmentGameStateDto> =
        moshi.adapter(EntertainmentGameStateDto::class.java, kotlin.collections.emptySet(),
        "state")

    override fun fromJson(reader: JsonReader): EntertainmentLeaveGameResponseDto {
        var ok: Boolean? = null
        var state: EntertainmentGameStateDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws at once; only a missing key can fall
                // back to a default.
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> state = entertainmentGameStateDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader in step, so keys this
                    // class does not know are passed over without error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "ok" becomes true, so {"state":{...}} decodes with ok = true, while a missing
        // "state" throws a missing-property error.
        return EntertainmentLeaveGameResponseDto(
            ok = ok ?: true,
            state = state ?: throw Util.missingProperty("state", "state", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EntertainmentLeaveGameResponseDto?) {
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

    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("EntertainmentLeaveGameResponseDto").append(')')
        }
}
